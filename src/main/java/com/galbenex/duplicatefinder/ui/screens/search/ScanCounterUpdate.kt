/*
 * Suspend callback for scan progress: each call launches a coroutine in the supplied scope that
 * stores the scan count and the current file name.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScanCounterUpdate(
    private val localUiScope: CoroutineScope,
    private val scanCounter: MutableState<Int>,
    private val component: SearchComponent
): suspend (Int, String) -> Unit {

    override suspend fun invoke(newScanCount: Int, progressScanFileName: String) {
        // invoke finishes once the job is launched, not when the state has changed.
        localUiScope.launch {
            scanCounter.value = newScanCount
            component.setCurrentProcessedFile(progressScanFileName)
        }

    }
}
