package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable

/**
 * The plus sign of an InitialPanel's add button.
 */
@Composable
fun InitialPanelFabIcon() {
    Icon(Icons.Default.Add, contentDescription = "Добавить папку")
}
