/*
 * Names the stages of a search, from counting files to completion.
 */
package com.galbenex.duplicatefinder.ui.screens.search

enum class SearchStage {
    FILES_COUNTING,
    FOLDER_SCANNING,
    DUPLICATE_SEARCH,
    COMPLETE
}
