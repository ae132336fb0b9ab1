/*
 * Lets a long-running loop be held and then resumed from outside.
 */
package com.galbenex.duplicatefinder.service

interface Pausable {
    fun pause()

    fun unpause()
}
