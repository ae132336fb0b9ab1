/*
 * Key event handler that always returns false, so it consumes no keys.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.ui.input.key.KeyEvent

internal object NoKeyConsumer : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean = false
}
