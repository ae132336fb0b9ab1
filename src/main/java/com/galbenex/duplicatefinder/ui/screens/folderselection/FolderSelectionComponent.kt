/*
 * Contract for the folder selection screen. It exposes read-only flows for the folder lists and
 * for two dialog flags, add and remove calls for source and target folders, and getters and
 * setters for the search mode and the similar-image flag. It also offers a run check, a run
 * trigger and a reset.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import com.galbenex.duplicatefinder.model.FolderInfo
import kotlinx.coroutines.flow.StateFlow

interface FolderSelectionComponent {
    val folderSelectionState: StateFlow<FolderSelectionState>
    fun isAboutDialogVisible(): StateFlow<Boolean>
    fun isRegistrationDialogVisible(): StateFlow<Boolean>
    fun canRun(): Boolean
    fun onRunProcessingClick(sources: List<FolderInfo>, targets: List<FolderInfo>)
    fun addSourceFolder(folder: FolderInfo)
    fun addTargetFolder(folder: FolderInfo)
    fun removeSourceFolder(folder: FolderInfo)
    fun removeTargetFolder(folder: FolderInfo)
    fun showAboutDialog()
    fun hideAboutDialog()
    fun showRegisterDialog()
    fun hideRegisterDialog()
    fun usingMode(): UsingMode
    fun setUsingMode(m: UsingMode)
    fun findSimilarImages(): Boolean
    fun setFindSimilarImages(v: Boolean)
    fun reset()
}
