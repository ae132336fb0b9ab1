/*
 * Invokes swapFile on whichever expandable list component the state holds when this runs, so a
 * replaced instance is honoured.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.runtime.MutableState

import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponentImpl

data class ScanResultSwapFile(
    private val expandableListComponent: MutableState<ExpandableListComponentImpl>
) {
    suspend operator fun invoke() {
        expandableListComponent.value.swapFile()
    }

}
