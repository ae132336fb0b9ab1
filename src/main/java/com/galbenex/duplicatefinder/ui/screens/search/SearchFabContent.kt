package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * The interrupt button's arrow back to folder selection.
 */
@Composable
fun InterruptFabContent() {
    Icon(Icons.Default.ArrowBack, contentDescription = "Прервать поиск")
}

/**
 * Pause while the search runs, play while it is paused.
 */
@Composable
fun PauseFabContent(isPaused: State<Boolean>) {
    if (isPaused.value) {
        Icon(Icons.Default.PlayArrow, contentDescription = "Возобновить поиск")
    } else {
        Icon(Icons.Default.Pause, contentDescription = "Остановить поиск")
    }
}
