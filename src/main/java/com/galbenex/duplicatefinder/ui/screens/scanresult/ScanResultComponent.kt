/*
 * Defines the contract for the scan-result screen: the duplicate groups to show, two dialog flags
 * exposed as StateFlows with their setters, the current usage mode, and the callbacks the screen
 * fires to delete or finish.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

interface ScanResultComponent {
    val context: ComponentContext
    fun isAboutDialogVisible(): StateFlow<Boolean>
    fun showAboutDialog()
    fun hideAboutDialog()
    val duplicates: Map<FileInfo, MutableList<DuplicateInfo>>
    /**
     * Receives the duplicate map, then a list of rows, then a list of groups, in the same element
     * types as checkedRows and checkedGroups.
     */
    val onHeaderDeleteButtonClick: (
        Map<FileInfo, MutableList<DuplicateInfo>>,
        MutableList<DuplicateInfo>,
        MutableList<FileInfo>
    ) -> Unit
    val onFinishButtonClick: () -> Unit

    /**
     * Rows and groups handed back checked by the processing result screen.
     */
    val checkedRows: List<DuplicateInfo>
    val checkedGroups: List<FileInfo>

    fun usingMode(): UsingMode

    val showUnregisterRestrictionsDialog: StateFlow<Boolean>

    fun setShowUnregisterRestrictionsDialog(value: Boolean)
}
