/*
 * Suspend callback that publishes a count and progress text by launching a coroutine in the given
 * scope.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CounterUpdate(
    private val localUiScope: CoroutineScope,
    private val counter: MutableState<Int>,
    private val component: SearchComponent
) : suspend (Int, String) -> Unit {
    override suspend fun invoke(newCount: Int, progress: String) {
        // Launching here means invoke returns without waiting for the state writes below.
        localUiScope.launch {
            counter.value = newCount
            component.setCurrentProcessedFile(progress)
        }
    }
}
