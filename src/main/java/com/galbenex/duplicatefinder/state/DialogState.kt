/*
 * Holds which of three dialogs are visible; all start hidden.
 */
package com.galbenex.duplicatefinder.state

data class DialogState(
    val aboutAppVisible: Boolean = false,
    val settingsVisible: Boolean = false,
    val registerVisible: Boolean = false,
)
