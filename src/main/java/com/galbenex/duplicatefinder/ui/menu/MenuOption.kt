/*
 * Holds the data for one menu entry: how it is shown and the callback to run when it is chosen.
 */
package com.galbenex.duplicatefinder.ui.menu

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Every property has a default, so a header or separator entry needs only its flag set.
 */
data class MenuOption(
    val title: String = "",
    val iconVector: ImageVector? = null,
    val hotkey: String? = null,
    val enabled: Boolean = true,
    val tooltip: String? = null,
    val isHeader: Boolean = false,
    val isSeparator: Boolean = false,
    val onClick: () -> Unit = {}
)
