/*
 * Each column kind carries a Float weight; FILEPATH (3f) is thirty times ARROW.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

enum class ColumnWidth(val weight: Float) {
    ARROW(0.1f),
    CHECKBOX(0.1f),
    FILEPATH(3f),
    SIMILARITY(0.25f),
    COUNT(0.25f),
    FILESIZE(0.3f),
    DATE(0.4f)
}
