/*
 * Key handler that returns false for every key event, so it never consumes one.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.ui.input.key.KeyEvent

internal object KeyEventNotConsumed : (KeyEvent) -> Boolean
{
    override fun invoke(it: KeyEvent): Boolean
    {
        return false
    }
}
