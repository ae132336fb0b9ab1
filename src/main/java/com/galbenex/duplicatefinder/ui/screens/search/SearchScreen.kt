/*
 * Wires the search screen's state. Every counter, color and flag is remembered here and shared by
 * reference with one SearchStageRunner and one SearchScreenContent, both created once. Writes made
 * by the runner or by the component's flows therefore redraw the content without rebuilding either
 * object. isRunning goes to the content and is checked here before each stage starts.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the search's progress states and runs one stage of SearchStageRunner each time
 * currentStage changes. The stages run off the Swing event thread in this screen's composition,
 * so they end when the screen leaves; an interrupted search starts no further stage.
 */
@Composable
fun SearchScreen(component: SearchComponent) {
    // This scope belongs to the composition and is handed to the runner. It is cancelled when the
    // screen leaves.
    val localUiScope = rememberCoroutineScope()
    // The stage starts at FILES_COUNTING, and every change to its value relaunches the stage
    // effect below.
    val currentStage = remember { mutableStateOf(SearchStage.FILES_COUNTING) }
    val srcCounter = remember { mutableStateOf(0) }
    val targetCounter = remember { mutableStateOf(0) }
    val scanCounter = remember { mutableStateOf(0) }
    val counter = remember { mutableStateOf(0) }
    val progressBarProgressColor = remember { mutableStateOf(Color.Green) }
    val progressBarBackgroundColor = remember { mutableStateOf(Color.Gray) }
    val isRunning = remember { mutableStateOf(true) }
    val currentScanFileName = remember { mutableStateOf("") }
    val currentSrcFileName = component.currentSrcFileName.collectAsState()
    val currentTargetFileName = component.currentTargetFileName.collectAsState()
    val isPaused = component.isPaused.collectAsState()

    // One runner serves the whole screen. The storage map is created inside remember, so only the
    // runner can reach it.
    val runner = remember {
        SearchStageRunner(
            component = component,
            storageFilesInfo = mutableStateOf(mutableMapOf()),
            currentStage = currentStage,
            srcCounter = srcCounter,
            progressBarProgressColor = progressBarProgressColor,
            progressBarBackgroundColor = progressBarBackgroundColor,
            targetCounter = targetCounter,
            localUiScope = localUiScope,
            scanCounter = scanCounter,
            counter = counter,
        )
    }

    // The scanning stage reports its file through the component, like the duplicate search.
    LaunchedEffect(Unit) {
        // collect keeps this effect running until the flow ends or the screen leaves, copying each
        // target file name into currentScanFileName.
        component.currentTargetFileName.collect { currentScanFileName.value = it }
    }
    // A new stage value cancels an effect still running and starts run() again. While isRunning is
    // false, no stage starts.
    LaunchedEffect(currentStage.value) {
        if (isRunning.value) {
            // The IO dispatcher keeps the stage's work off the composition's thread.
            withContext(Dispatchers.IO) { runner.run() }
        }
    }

    // Built once from State references, so each draw reads the current values rather than those at
    // creation.
    val content = remember {
        SearchScreenContent(
            scanCounter = scanCounter,
            counter = counter,
            currentStage = currentStage,
            srcCounter = srcCounter,
            progressBarProgressColor = progressBarProgressColor,
            progressBarBackgroundColor = progressBarBackgroundColor,
            currentSrcFileName = currentSrcFileName,
            targetCounter = targetCounter,
            currentScanFileName = currentScanFileName,
            currentTargetFileName = currentTargetFileName,
            isPaused = isPaused,
            component = component,
            isRunning = isRunning,
        )
    }
    MaterialTheme {
        Scaffold { paddingValues ->
            content(paddingValues)
        }
    }
}
