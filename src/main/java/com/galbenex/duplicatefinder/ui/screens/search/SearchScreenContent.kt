/*
 * Draws the search progress screen: a centred column whose contents depend on the current search
 * stage, and a bottom row holding interrupt and pause buttons. Every value arrives as a Compose
 * State held by the class, so reading it inside invoke makes the screen recompose whenever the
 * search updates it. The buttons send control back to the SearchComponent: pause goes through
 * onPauseClick, and interrupt, which acts only while paused, stops the component's current walker
 * and reports the interruption.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.service.Interruptable

/**
 * Keeps no state of its own and only holds these handles, so whoever owns the State objects
 * decides what is shown. Several are MutableState, but isRunning is the only one this class
 * writes.
 */
internal class SearchScreenContent(
    private val scanCounter: MutableState<Int>,
    private val counter: MutableState<Int>,
    private val currentStage: MutableState<SearchStage>,
    private val srcCounter: MutableState<Int>,
    private val progressBarProgressColor: MutableState<Color>,
    private val progressBarBackgroundColor: MutableState<Color>,
    private val currentSrcFileName: State<String>,
    private val targetCounter: MutableState<Int>,
    private val currentScanFileName: MutableState<String>,
    private val currentTargetFileName: State<String>,
    private val isPaused: State<Boolean>,
    private val component: SearchComponent,
    private val isRunning: MutableState<Boolean>,

    ) {


    /**
     * Each read of a .value below subscribes this composition to that state, so a change in any
     * counter, file name, stage or pause flag redraws the screen.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Only one stage block renders at a time. COMPLETE leaves the column empty, so
                // only the button row stays visible.
                when (currentStage.value) {
                    SearchStage.FILES_COUNTING -> {
                        Text("Подготовка сканирования папок...")
                        // srcCounter is treated as a percentage, so a value of 40 gives progress
                        // 0.4. This is the only bar that takes its colours from the passed-in
                        // states.
                        var progress = srcCounter.value.toFloat() / 100
                        LinearProgressIndicator(
                            progress = progress,
                            modifier = Modifier
                                .padding(20.dp)
                                .fillMaxWidth()
                                .height(56.dp)
                                .clip(RoundedCornerShape(5.dp)),
                            color = progressBarProgressColor.value,
                            backgroundColor = progressBarBackgroundColor.value
                        )
                        Text(currentSrcFileName.value)
                    }

                    SearchStage.FOLDER_SCANNING -> {
                        Text("Сканирование папок...")
                        // Progress is the share of scanned items out of targetCounter; for
                        // example, 25 of 200 gives 0.125. The bar is fixed green on gray.
                        var progress = scanCounter.value.toFloat() / targetCounter.value
                        LinearProgressIndicator(
                            progress = progress,
                            modifier = Modifier
                                .padding(20.dp)
                                .fillMaxWidth()
                                .height(56.dp)
                                .clip(RoundedCornerShape(5.dp)),
                            color = Color.Green,
                            backgroundColor = Color.Gray
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(currentScanFileName.value)
                    }

                    SearchStage.DUPLICATE_SEARCH -> {
                        Text("Поиск дубликатов...")
                        // Uses the same ratio as scanning but with counter as the numerator, so
                        // the shared targetCounter sets the total for both stages.
                        var progress = counter.value.toFloat() / targetCounter.value
                        LinearProgressIndicator(
                            progress = progress,
                            modifier = Modifier
                                .padding(20.dp)
                                .fillMaxWidth()
                                .height(56.dp)
                                .clip(RoundedCornerShape(5.dp)),
                            color = Color.Green,
                            backgroundColor = Color.Gray
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(currentTargetFileName.value)
                    }

                    SearchStage.COMPLETE -> {

                    }
                }
            }

            // SpaceBetween pushes the interrupt button to the start and the pause button group to
            // the end.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Interrupt button, only visible while the search is paused
                FloatingActionButton(
                    onClick = {
                        if (isPaused.value) {
                            // The isPaused check matters because the button is only made
                            // transparent, not removed, and it can still be clicked while running.
                            // The steps run in this order: mark the search as not running, pause
                            // the component, interrupt its current walker, then call onInterrupt.
                            // The cast requires currentWalker to implement Interruptable;
                            // otherwise it throws ClassCastException.
                            isRunning.value = false
                            component.pause()
                            (component.currentWalker as Interruptable).interrupt()
                            component.onInterrupt()
                        }
                    },
                    modifier = Modifier.alpha(
                        alpha = if (isPaused.value)
                            1f
                        else
                            0f
                    ).onKeyEvent(NoKeyConsumer),
                    content = { InterruptFabContent() }
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Always visible. Toggling is left to onPauseClick, and PauseFabContent gets
                    // the isPaused state so its icon follows the current pause status.
                    FloatingActionButton(
                        onClick = {
                            component.onPauseClick()
                        },
                        content =  { PauseFabContent(isPaused) }
                    )
                }
            }
        }
    }
}
