/*
 * Handles a row click by first reporting the clicked node to the component, then requesting
 * keyboard focus through the given focus requester.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.ui.focus.FocusRequester

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

internal class RowClickAction(
    private val component: ExpandableListComponent,
    private val element: Node,
    private val focusRequester: FocusRequester
) : () -> Unit
{
    override fun invoke()
    {
        component.onListRowClick(
            element = element
        )

        // This runs after the click is reported and throws if the requester is not attached to a
        // focus target.
        focusRequester.requestFocus()
    }
}
