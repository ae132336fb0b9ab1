/*
 * Carries a comparison verdict together with its numeric difference score.
 */
package com.galbenex.duplicatefinder.util.comparator

data class CompareResult(
    val similar: Boolean,
    val difference: Double
)
