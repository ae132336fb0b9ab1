/*
 * Declares an empty Material-themed composable root that renders no content.
 */
package com.galbenex.duplicatefinder

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun App() {
    MaterialTheme {

    }
}
