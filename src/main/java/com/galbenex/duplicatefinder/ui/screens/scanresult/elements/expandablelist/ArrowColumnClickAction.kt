/*
 * Turns a tap on a row's arrow column into a callable that reports the bound node to the
 * component.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.ui.geometry.Offset

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

internal class ArrowColumnClickAction(
    private val component: ExpandableListComponent,
    private val element: Node
) : (Offset) -> Unit
{
    // The tap offset is ignored, so every tap reports the same node.
    override fun invoke(offset: Offset)
    {
        component.onArrowColumnClick(
            element = element
        )
    }
}
