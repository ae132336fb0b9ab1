/*
 * Implements the search screen by delegating ComponentContext to the given context. The paused
 * flag and the current source and target file names are held in private mutable flows and exposed
 * read-only. It keeps the active walker object and forwards completion and interruption to the
 * constructor callbacks.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.service.FilesCounter
import com.galbenex.duplicatefinder.service.Pausable
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

class SearchComponentImpl(
    componentContext: ComponentContext,
    override val sources: List<FolderInfo>,
    override val targets: List<FolderInfo>,
    val onCompleteProcess: (
        Map<FileInfo, List<DuplicateInfo>>,
        List<DuplicateInfo>,
        List<FileInfo>,
    ) -> Unit,
    val onInterruptClick: () -> Unit,
) : ComponentContext by componentContext,
    SearchComponent {

    /**
     * Kotlin runs initializers in textual order, so this runs before the properties below are
     * assigned.
     */
    init {
        SearchMenuHelper.initMainMenu(this)
    }

    /**
     * Starts as a FilesCounter. Any replacement must implement Pausable, or the casts in
     * onPauseClick throw ClassCastException.
     */
    override var currentWalker: Any = FilesCounter()

    private val _isPaused = MutableStateFlow(false)

    override val isPaused: StateFlow<Boolean> = _isPaused

    private val _currentTargetFileName = MutableStateFlow("")

    override val currentTargetFileName: StateFlow<String> = _currentTargetFileName

    private val _currentSrcFileName = MutableStateFlow("")

    override val currentSrcFileName: StateFlow<String> = _currentSrcFileName

    /**
     * Writes the target file name flow; the source name has its own setter.
     */
    override fun setCurrentProcessedFile(value: String) {
        _currentTargetFileName.value = value
    }

    override fun setCurrentSrcFileName(value: String) {
        _currentSrcFileName.value = value
    }

    /**
     * pause and unpause only change the flag; they neither touch the walker nor update the menu.
     */
    override fun pause() {
        _isPaused.value = true
    }

    override fun unpause() {
        _isPaused.value = false
    }

    override fun onPauseClick() {
        // Example: false becomes true, so the menu switches to its paused form and the walker is
        // paused. The next click reverses both.
        _isPaused.value = !_isPaused.value
        if (isPaused.value) {
            SearchMenuHelper.forPause(this)
            (currentWalker as Pausable).pause()
        } else {
            SearchMenuHelper.forUnpause(this)
            (currentWalker as Pausable).unpause()
        }

    }

    override fun onStopClick() {
        TODO("Not yet implemented")
    }

    override fun onComplete(duplicates: Map<FileInfo, List<DuplicateInfo>>) {
        // The second and third callback arguments are always empty lists here.
        this.onCompleteProcess(duplicates, emptyList(), emptyList())
    }

    override fun onInterrupt() {
        this.onInterruptClick()
    }


    /**
     * Read from global state on every call rather than cached.
     */
    override fun usingMode(): UsingMode = GlobalStateHolder.globalState.value.usingMode

}
