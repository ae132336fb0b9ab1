/*
 * Holds the source and target folder lists for the selection screen and keeps the shared menu's
 * start-search item in step with them. Each add or remove copies the current list, changes the
 * copy, publishes a new state, and then sets the menu item's enabled flag from canRun. canRun
 * reads the using mode from GlobalStateHolder. The mode and the similar-image flag are stored only
 * in that global state. The about and registration dialogs are driven by two boolean flows that
 * the show and hide calls toggle.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FolderSelectionComponentImpl(
    componentContext: ComponentContext,
    val onRunProcess: (sourceFolders: List<FolderInfo>, targets: List<FolderInfo>) -> Unit,
) : ComponentContext by componentContext, FolderSelectionComponent {

    /**
     * Both lists start empty, so canRun is false until at least a target folder is added.
     */
    private val _folderSelectionState = MutableStateFlow(
        FolderSelectionState(
            mutableListOf(),
            mutableListOf()
        )
    )
    override val folderSelectionState: StateFlow<FolderSelectionState> = _folderSelectionState

    private val _isAboutDialogVisible = MutableStateFlow(false)
    private val isAboutDialogVisible: StateFlow<Boolean> = _isAboutDialogVisible
    private val _isRegistrationDialogVisible = MutableStateFlow(false)
    private val isRegistrationDialogVisible: StateFlow<Boolean> = _isRegistrationDialogVisible

    override fun isAboutDialogVisible(): StateFlow<Boolean> = isAboutDialogVisible
    override fun isRegistrationDialogVisible(): StateFlow<Boolean> = isRegistrationDialogVisible

    override fun showAboutDialog() {
        _isAboutDialogVisible.value = true
    }

    override fun hideAboutDialog() {
        _isAboutDialogVisible.value = false
    }

    override fun showRegisterDialog() {
        _isRegistrationDialogVisible.value = true
    }

    override fun hideRegisterDialog() {
        _isRegistrationDialogVisible.value = false
    }

    init {
        // Installs the menu's new-search, manual and other handlers as soon as the component is
        // built.
        FolderSelectionsMenuHelper.initMainMenu(this)
    }

    override fun onRunProcessingClick(
        sources: List<FolderInfo>,
        targets: List<FolderInfo>,
    ) {
        onRunProcess(sources, targets)
    }

    /**
     * In storage mode both lists must be non-empty, while any other mode needs only targets. For
     * example, storage mode with 1 source and 0 targets gives false, but single-folder mode with 0
     * sources and 1 target gives true.
     */
    override fun canRun(): Boolean {
        return GlobalStateHolder.globalState.value.usingMode.let {
            if (it == UsingMode.SEARCH_AGAINST_STORAGE) {
                _folderSelectionState.value.sourceFolders.isNotEmpty() && _folderSelectionState.value.targetFolders.isNotEmpty()
            } else {
                _folderSelectionState.value.targetFolders.isNotEmpty()
            }
        }
    }

    override fun addSourceFolder(folder: FolderInfo) {
        // The list is copied rather than mutated in place. Mutating the current list would also
        // change the old state value, so it would equal the new one and StateFlow would not emit.
        val sources = _folderSelectionState.value.sourceFolders.toMutableList()
        sources.add(folder)
        _folderSelectionState.value = _folderSelectionState.value.copy(
            sourceFolders = sources
        )
        // The click handler reads both lists from the state flow when it is clicked. Folders added
        // or removed after this point are therefore included in the run.
        MenuStateHolder.update {
            it.copy(
                startSearch = it.startSearch.copy(
                    enabled = canRun(),
                    onClick = {
                        onRunProcessingClick(
                            _folderSelectionState.value.sourceFolders,
                            _folderSelectionState.value.targetFolders
                        )
                    }
                )
            )
        }
    }

    override fun removeSourceFolder(folder: FolderInfo){
        val sources = _folderSelectionState.value.sourceFolders.toMutableList()
        // Removes only the first equal entry, and does nothing if the folder is not in the list.
        sources.remove(folder)
        _folderSelectionState.value = _folderSelectionState.value.copy(
            sourceFolders = sources
        )
        // Only the enabled flag is recomputed here; the click handler set by the last add stays in
        // place.
        MenuStateHolder.update { it.copy(startSearch = it.startSearch.copy(enabled = canRun())) }
    }

    override fun removeTargetFolder(folder: FolderInfo){
        val targets = _folderSelectionState.value.targetFolders.toMutableList()
        targets.remove(folder)
        _folderSelectionState.value = _folderSelectionState.value.copy(
            targetFolders = targets
        )
        MenuStateHolder.update { it.copy(startSearch = it.startSearch.copy(enabled = canRun())) }
    }

    override fun addTargetFolder(folder: FolderInfo) {
        val targets = _folderSelectionState.value.targetFolders.toMutableList()
        targets.add(folder)
        _folderSelectionState.value = _folderSelectionState.value.copy(
            targetFolders = targets
        )
        MenuStateHolder.update {
            it.copy(
                startSearch = it.startSearch.copy(
                    enabled = canRun(),
                    onClick = {
                        onRunProcessingClick(
                            _folderSelectionState.value.sourceFolders,
                            _folderSelectionState.value.targetFolders
                        )
                    }
                )
            )
        }
    }

    /**
     * The mode is kept in global state rather than in this component, which is why canRun reads it
     * from there.
     */
    override fun usingMode(): UsingMode {
        return GlobalStateHolder.globalState.value.usingMode
    }

    override fun setUsingMode(m: UsingMode){
        GlobalStateHolder.updateState { old -> old.copy(usingMode = m) }
    }

    override fun findSimilarImages(): Boolean {
        return GlobalStateHolder.globalState.value.findSimilarPictures
    }

    override fun setFindSimilarImages(v: Boolean) {
        GlobalStateHolder.updateState { old -> old.copy(findSimilarPictures = v) }
    }
    /**
     * Clears both lists, then rebuilds the main menu items through the helper.
     */
    override fun reset() {
        _folderSelectionState.value = _folderSelectionState.value.copy(
            sourceFolders = mutableListOf(),
            targetFolders = mutableListOf()
        )
        FolderSelectionsMenuHelper.initMainMenu(this)
    }
}
