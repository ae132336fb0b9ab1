/*
 * Runs the list component's processing of its selected element, reading both from state at call
 * time. Any Exception, including the one thrown when no element is selected, sets the retry-dialog
 * flag.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.runtime.MutableState

import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponentImpl

data class ScanResultProcessSelectedFile(
    private val expandableListComponent: MutableState<ExpandableListComponentImpl>,
    private val showRetryDialogDelegate: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            expandableListComponent.value.processSelectedFile(expandableListComponent.value.state.value.selectedElement!!)
        } catch (e: Exception){
            showRetryDialogDelegate.value = true
        }
    }
}
