package com.galbenex.duplicatefinder.ui.menu

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * All fields have defaults, so a divider or header can set just its flag.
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
) {
    // The screens' menu helpers name enabled as isEnabled, enable or visible, and title as text or
    // label.
    fun copy(isEnabled: Boolean, text: String = title, onClick: () -> Unit = this.onClick) =
        copy(title = text, enabled = isEnabled, onClick = onClick)

    fun copy(enable: Boolean, onClick: () -> Unit = this.onClick) = copy(enabled = enable, onClick = onClick)

    fun copy(visible: Boolean, onClick: () -> Unit = this.onClick, label: String = title) =
        copy(title = label, enabled = visible, onClick = onClick)

    fun copy(text: String, enabled: Boolean) = copy(title = text, enabled = enabled)
}
