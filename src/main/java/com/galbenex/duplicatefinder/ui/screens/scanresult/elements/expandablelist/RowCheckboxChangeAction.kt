/*
 * Forwards a change to a row's checkbox for the bound node to the component.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

internal class RowCheckboxChangeAction(
    private val component: ExpandableListComponent,
    private val element: Node
) : (Boolean) -> Unit
{
    override fun invoke(checked: Boolean)
    {
        // The new checked value is not passed on, so checking and unchecking lead to the same
        // call.
        component.onRowCheckboxChange(
            element = element
        )
    }
}
