/*
 * Holds the scan-result screen's state. It keeps the duplicates and callbacks given to the
 * constructor, and owns two MutableStateFlows that it exposes only as read-only StateFlows. It
 * reads the usage mode from global state on each call. Constructing an instance also reconfigures
 * the main menu, so each new screen resets the menu entries. ComponentContext calls are delegated
 * to the given context.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

class ScanResultComponentImpl(
    override val context: ComponentContext,
    override val duplicates: Map<FileInfo, MutableList<DuplicateInfo>>,
    override val onFinishButtonClick: () -> Unit,
    override val onHeaderDeleteButtonClick: (
        Map<FileInfo, MutableList<DuplicateInfo>>,
        MutableList<DuplicateInfo>,
        MutableList<FileInfo>
    ) -> Unit,
    override val checkedRows: List<DuplicateInfo>,
    override val checkedGroups: List<FileInfo>,
) : ScanResultComponent, ComponentContext by context {

    private val _isAboutDialogVisible = MutableStateFlow(false)
    private val isAboutDialogVisible: StateFlow<Boolean> = _isAboutDialogVisible

    /**
     * Runs during construction, before _showUnregisterRestrictionsDialog below is initialized, so
     * this hands the helper an object that is only partly built.
     */
    init {
        ScanResultMenuHelper.initMainMenu(this)
    }

    private var _showUnregisterRestrictionsDialog = MutableStateFlow(false)
    override var showUnregisterRestrictionsDialog: StateFlow<Boolean> = _showUnregisterRestrictionsDialog

    override fun isAboutDialogVisible(): StateFlow<Boolean> {
        return isAboutDialogVisible
    }

    override fun showAboutDialog() {
        _isAboutDialogVisible.value = true
    }

    override fun hideAboutDialog() {
        _isAboutDialogVisible.value = false
    }

    override fun setShowUnregisterRestrictionsDialog(value: Boolean) {
        _showUnregisterRestrictionsDialog.value = value
    }

    /**
     * Not cached: each call reads the current global state, so the result follows later mode
     * changes.
     */
    override fun usingMode(): UsingMode {
        return GlobalStateHolder.globalState.value.usingMode
    }
}
