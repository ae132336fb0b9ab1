/*
 * Size units, each carrying its display name, declared as MB, KB, GB.
 */
package com.galbenex.duplicatefinder.util

enum class FileSizeUnits(val unitName: String) {
    MB("MB"),
    KB("KB"),
    GB("GB")
}
