/*
 * Declares what a processing screen works with. It holds the duplicate groups and checked rows it
 * was given, and flows that report progress, the current row, and whether processing is running,
 * finished or showing a retry dialog. It also has the commands that run the processing and that
 * answer a failed row by retrying it, skipping it or skipping every later failure.
 */
package com.galbenex.duplicatefinder.ui.screens.process

import com.galbenex.duplicatefinder.model.FileInfo
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

interface ProcessComponent {

    val duplicates: Map<FileInfo, List<DuplicateInfo>>

    val checkedRows: List<DuplicateInfo>

    val checkedGroups: List<FileInfo>

    val processingFileCounter: StateFlow<Int>
    val currentProcessedFile: StateFlow<DuplicateInfo?>
    val isRunning: StateFlow<Boolean>
    val isFinished: StateFlow<Boolean>
    val isShowRetryDialog: StateFlow<Boolean>
    /**
     * This is a plain Boolean rather than a flow, so unlike the state above, changes to it cannot
     * be observed.
     */
    val isIgnoreAllFailed: Boolean
    fun setIsShowRetryDialog(value: Boolean)
    fun setIsRunning(value: Boolean)
    fun setProcessingFileCounter(value: Int)
    fun setProcessedFile(value: DuplicateInfo)
    fun addCurrentToIgnored()
    fun setIgnoreAllFailed(value: Boolean)
    suspend fun process(fileProcessorProc: (DuplicateInfo) -> Unit, progressCounter: suspend (Int, DuplicateInfo) -> Unit, onComplete: () -> Unit): ProcessingResultData
    fun finishProcessing(processingResultData: ProcessingResultData)
    fun repeateFailed()
    fun dismissCurrent()
    fun dismissAll()
}
