/*
 * Preview key handler that returns false for every event, so it never consumes an event early.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.ui.input.key.KeyEvent

internal object PreviewKeyEventNotConsumed : (KeyEvent) -> Boolean
{
    override fun invoke(it: KeyEvent): Boolean
    {
        return false
    }
}
