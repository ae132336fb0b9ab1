/*
 * Declares the single read-only name that a platform implementation must supply.
 */
package com.galbenex.duplicatefinder

interface Platform {
    val name: String
}
