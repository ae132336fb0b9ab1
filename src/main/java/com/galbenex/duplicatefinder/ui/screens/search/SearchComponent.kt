/*
 * Declares the search screen: source and target folder lists, the paused flag and the current file
 * names exposed as flows, pause controls, and the completion and interrupt callbacks.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

interface SearchComponent {
    val sources: List<FolderInfo>
    val targets: List<FolderInfo>

    val isPaused: StateFlow<Boolean>

    /**
     * Typed as Any, but the implementation casts it to Pausable when pause is toggled.
     */
    var currentWalker: Any
    fun setCurrentProcessedFile(value: String)
    val currentTargetFileName: StateFlow<String>


    fun setCurrentSrcFileName(value: String)
    val currentSrcFileName: StateFlow<String>

    fun pause()

    fun unpause()

    fun onPauseClick()

    fun onStopClick()
    fun onComplete(duplicates: Map<FileInfo, List<DuplicateInfo>>)

    fun onInterrupt()

    fun usingMode(): UsingMode
}
