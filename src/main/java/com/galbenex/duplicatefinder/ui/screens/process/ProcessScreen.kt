/*
 * Drives and shows the deletion of the checked rows. A one-time effect runs component.process and,
 * at each step, pushes the count and current item into the component's flows. The screen collects
 * those flows to redraw the stage text, the bar, the counter and the path. The retry dialog is
 * shown purely from the component's isShowRetryDialog flag, and all its answers go back through
 * the component.
 */
package com.galbenex.duplicatefinder.ui.screens.process

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Processes the checked rows off the Swing event thread, moving each copy to the trash, and hands
 * the result to finishProcessing on the event thread. A failure waits for the retry dialog.
 */
@Composable
fun ProcessScreen(component: ProcessComponent) {
    // These are only read here; each update from the processing coroutine recomposes the screen.
    val counter by component.processingFileCounter.collectAsState()
    val currentFile by component.currentProcessedFile.collectAsState()
    val isFinished by component.isFinished.collectAsState()
    val showRetryDialog by component.isShowRetryDialog.collectAsState()
    // Only two stages are shown, so the text reads as processing until isFinished turns true.
    val stage = if (isFinished) ProcessingStage.COMPLETED else ProcessingStage.PROCESSING
    // The total is read from the component at each recomposition rather than collected, and it
    // serves as the bar's denominator.
    val total = component.checkedRows.size

    // Keyed on Unit, so processing starts once per entry into the composition, and the effect is
    // cancelled if the screen leaves.
    LaunchedEffect(Unit) {
        val result = withContext(Dispatchers.IO) {
            // Each row's duplicate path goes to FileUtils.processFile. onComplete is empty because
            // the result is handled after process returns.
            component.process(
                fileProcessorProc = { FileUtils().processFile(it.duplicate.absolutePath) },
                progressCounter = { count, item ->
                    component.setProcessingFileCounter(count)
                    component.setProcessedFile(item)
                },
                onComplete = {}
            )
        }
        // Back on the composition's dispatcher, the Swing event thread.
        component.finishProcessing(result)
    }

    MaterialTheme {
        Scaffold { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        when (stage) {
                            ProcessingStage.PROCESSING -> "Удаление файлов..."
                            ProcessingStage.COMPLETED -> "Удаление завершено"
                        }
                    )
                    // With no checked rows the bar is drawn full, avoiding 0/0, which would give
                    // NaN. For example, 3 done out of 4 gives 0.75.
                    LinearProgressIndicator(
                        progress = if (total == 0) 1f else counter.toFloat() / total,
                        modifier = Modifier
                            .padding(20.dp)
                            .fillMaxWidth()
                            .height(56.dp)
                            .clip(RoundedCornerShape(5.dp)),
                        color = Color.Green,
                        backgroundColor = Color.Gray
                    )
                    Text("Обработано $counter из $total")
                    // This stays empty until the first item is reported through setProcessedFile.
                    Text(currentFile?.duplicate?.absolutePath ?: "")
                }
            }
        }
    }

    if (showRetryDialog) {
        // onDismissRequest does nothing, so the dialog stays until isShowRetryDialog turns false.
        // The buttons are the only way to change that.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Не удалось удалить файл.") },
            text = { Text(currentFile?.duplicate?.absolutePath ?: "") },
            buttons = {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Each button only reports the choice to the component; retrying, skipping one
                    // file or skipping all later failures is decided there.
                    TextButton(onClick = { component.repeateFailed() }) { Text("Повторить") }
                    TextButton(onClick = { component.dismissCurrent() }) { Text("Пропустить") }
                    TextButton(onClick = { component.dismissAll() }) { Text("Пропустить все") }
                }
            }
        )
    }
}
