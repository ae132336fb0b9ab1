/*
 * Suspend callback whose count and progress string are applied asynchronously, in the given scope,
 * to the passed-in counter state and the component.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SingleFolderCounterUpdate(
    private val localUiScope: CoroutineScope,
    private val counter: MutableState<Int>,
    private val component: SearchComponent
) : suspend (Int, String) -> Unit {
    override suspend fun invoke(newCount: Int, progress: String) {
        localUiScope.launch {
            counter.value = newCount
            // The count goes to the caller's MutableState, the progress text to the component.
            component.setCurrentProcessedFile(progress)
        }
    }
}
