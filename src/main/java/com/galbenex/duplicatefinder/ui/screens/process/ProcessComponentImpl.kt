/*
 * Runs the given action on each checked row in turn and pauses when a row throws, so the user can
 * decide what to do. The process loop polls private flags that the retry-dialog commands change
 * from outside. paused holds the loop waiting, repeateFlag makes it retry the same row, and a
 * failedFlag still set on resume makes it skip that row. Rows that succeed are collected in a
 * result list and skipped rows in ignored, and both go into the returned ProcessingResultData.
 */
package com.galbenex.duplicatefinder.ui.screens.process

import com.galbenex.duplicatefinder.model.FileInfo
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.DuplicateInfo

class ProcessComponentImpl(
    componentContext: ComponentContext,
    override val duplicates: Map<FileInfo, List<DuplicateInfo>>,
    override val checkedRows: List<DuplicateInfo>,
    override val checkedGroups: List<FileInfo>,
    val onProcessFinish: (processingResultData: ProcessingResultData) -> Unit
) : ComponentContext by componentContext, ProcessComponent {

    /**
     * process also reads this list and skips any row already in it, without counting it.
     */
    private var ignored: List<DuplicateInfo> = listOf() // items skipped by the user or after a failure

    private val _isRunning = MutableStateFlow(true)
    override val isRunning: StateFlow<Boolean> = _isRunning
    override fun setIsRunning(value: Boolean) {
        _isRunning.value = value
        // The loop sees pausing only through this field, so keeping it in step with isRunning is
        // what halts and resumes processing.
        paused = !value
    }

    private val _isFinished = MutableStateFlow(false)
    override val isFinished: StateFlow<Boolean> = _isFinished

    private val _isShowRetryDialog = MutableStateFlow(false)
    override val isShowRetryDialog: StateFlow<Boolean> = _isShowRetryDialog
    override fun setIsShowRetryDialog(value: Boolean) {
        _isShowRetryDialog.value = value
    }

    private val _processingFileCounter = MutableStateFlow(0)
    override val processingFileCounter: StateFlow<Int> = _processingFileCounter

    override fun setProcessingFileCounter(value: Int) {
        _processingFileCounter.value = value
    }

    private val _currentProcessedFile = MutableStateFlow<DuplicateInfo?>(null)
    override val currentProcessedFile: StateFlow<DuplicateInfo?> = _currentProcessedFile

    override fun setProcessedFile(value: DuplicateInfo) {
        _currentProcessedFile.value = value
    }

    private var paused = false


    private var ignoreAllFailed = false
    override fun setIgnoreAllFailed(value: Boolean) {
        ignoreAllFailed = value
    }
    override val isIgnoreAllFailed: Boolean
        get() = ignoreAllFailed


    // ****** MENU COMMANDS


    override fun addCurrentToIgnored() {
        // Throws if no current row has been set yet.
        ignored += _currentProcessedFile.value!!
    }


    override fun finishProcessing(processingResultData: ProcessingResultData) {
        onProcessFinish(processingResultData)
    }

    // ***** MAIN PROCESSING PROC

    private var failedFlag = false
    private var repeateFlag = false
    private fun setRepeateFlag(value: Boolean) {
        repeateFlag = value
    }

    init {
        ProcessingMenuHelper.initMainMenu(this)
    }

    override suspend fun process(fileProcessorProc: (DuplicateInfo) -> Unit, progressCounter: suspend (Int, DuplicateInfo) -> Unit, onComplete: () -> Unit): ProcessingResultData {
        var resultList = listOf<DuplicateInfo>()

        var counter: Int = 0

        var item: DuplicateInfo? = null
        val iterator = checkedRows.iterator()
        while (true) {
            // The loop polls every 100 ms instead of waiting on a signal, and it resumes only once
            // a command clears paused.
            if (paused) {
                delay(100)
                continue
            }
            // This runs after dismissCurrent or dismissAll resumed a failed row. That row is still
            // in item, so it is ignored and counted before the loop moves on.
            if (failedFlag && !repeateFlag) {
                // the failed item was dismissed: skip it
                ignored += item!!
                failedFlag = false
                counter++
            }
            // During a retry the iterator is not advanced, so the same item goes through again.
            if (!repeateFlag) {
                if (!iterator.hasNext()) break
                else {
                    item = iterator.next()
                }
            }
            if (item in ignored) {
                continue
            }
            try {
                // Progress is reported before and after each row. For example, with three rows
                // where the second is dismissed, the count goes 0, then 1, then 2 on dismissal and
                // 3 after the third row.
                progressCounter(counter, item!!)
                fileProcessorProc(item)
                resultList += item
                counter++

                progressCounter(counter, item)
                repeateFlag = false
            } catch (e: Exception) {
                // After dismissAll, later failures are counted and ignored without showing the
                // dialog.
                if (ignoreAllFailed) {
                    counter++
                    progressCounter(counter, item!!)
                    ignored += item
                    repeateFlag = false // reset flag if error in retry
                } else {
                    // Pausing here keeps the loop waiting until repeateFailed, dismissCurrent or
                    // dismissAll resumes it.
                    _isShowRetryDialog.value = true //	show retry dialog
                    paused = true
                    failedFlag = true
                    repeateFlag = false
                }
            }
        }
        // Only the flows and onComplete are handled here. The result reaches onProcessFinish only
        // when finishProcessing is called with it.
        _isFinished.value = true

        _isRunning.value = false

        onComplete()


        return ProcessingResultData(duplicates, checkedRows, resultList, ignored, checkedGroups)
    }

    override fun repeateFailed() {
        failedFlag = false
        setRepeateFlag(true)
        setIsShowRetryDialog(false)
        setIsRunning(true)
    }

    override fun dismissCurrent() {
        setIsShowRetryDialog(false)
        setIsRunning(true)
    }

    override fun dismissAll() {
        setIgnoreAllFailed(true)
        setIsShowRetryDialog(false)
        setIsRunning(true)
    }

}
