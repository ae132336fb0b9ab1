/*
 * Binds a node to the list state so that each call reports whether that node is the currently
 * selected element.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.runtime.State

import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

internal class IsSelectedCheck(
    private val element: Node,
    private val stateDelegate: State<ExpandableListState>
) : () -> Boolean
{
    override fun invoke(): Boolean
    {
        // The state value is read at call time, so later selection changes show without a new
        // check object.
        return stateDelegate.value.selectedElement == element
    }
}
