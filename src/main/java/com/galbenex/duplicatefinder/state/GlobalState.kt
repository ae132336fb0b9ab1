/*
 * Immutable app-wide snapshot of using mode, optional navigation and similar-picture settings,
 * replaced whole on each change.
 */
package com.galbenex.duplicatefinder.state

import com.galbenex.duplicatefinder.ui.screens.Navigation
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode

data class GlobalState(
    val usingMode: UsingMode,
    val navigation: Navigation?,
    val findSimilarPictures: Boolean,
    val similarityTrashold: Int,
)
