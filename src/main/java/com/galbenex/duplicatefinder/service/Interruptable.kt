/*
 * Lets a running walk be asked to stop before it finishes.
 */
package com.galbenex.duplicatefinder.service

interface Interruptable {

    fun interrupt()
}
