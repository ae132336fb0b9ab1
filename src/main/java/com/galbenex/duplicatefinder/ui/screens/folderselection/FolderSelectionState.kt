/*
 * Chosen source and target folders; the component replaces the whole value on each change.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import com.galbenex.duplicatefinder.model.FolderInfo

data class FolderSelectionState (
    var sourceFolders: MutableList<FolderInfo>,
    var targetFolders: MutableList<FolderInfo>,
)
