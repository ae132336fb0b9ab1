package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One icon button: icon is drawn, contentDescription is its accessibility label, and onClick runs
 * on tap.
 */
data class ButtonInfo (
    val icon: ImageVector,
    val contentDescription: String,
    val onClick: () -> Unit
)
