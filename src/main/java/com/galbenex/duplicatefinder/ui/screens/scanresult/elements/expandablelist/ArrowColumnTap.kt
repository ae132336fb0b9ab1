/*
 * Installs a tap detector on a pointer input scope so that each tap reports the node's arrow
 * column click to the component.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

/**
 * Suspends while the tap detector runs, until the enclosing pointer input coroutine is cancelled.
 */
internal suspend fun PointerInputScope.detectArrowColumnTap(
    component: ExpandableListComponent,
    element: Node
)
{
    detectTapGestures(
        onTap = ArrowColumnClickAction(
            component = component,
            element = element
        )
    )
}
