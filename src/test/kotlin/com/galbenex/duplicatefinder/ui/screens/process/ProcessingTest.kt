/*
 * Tests the processing stage that handles each found copy, and the result screen that follows.
 * ProcessComponentImpl receives the groups, all their copies and all group keys. process runs a
 * caller's handler per copy and, when the handler throws, raises isShowRetryDialog and continues
 * after repeateFailed, dismissCurrent or the skip-all button. The returned ProcessingResultData
 * splits copies into processed and ignored. ProcessingResultComponentImpl then either hands the
 * ignored copies back to the scan result or returns to folder selection when none are left.
 */
package com.galbenex.duplicatefinder.ui.screens.process

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.ui.screens.processingresult.ProcessingResultComponentImpl
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.DuplicateInfo

class ProcessingTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Each file holds the first letter of its name, so a.txt, a1.txt and a2.txt have equal
     * content.
     */
    private fun file(name: String) = FileInfo.of(File(tmp.root, name).apply { writeText(name.take(1)) })

    private fun component(duplicates: Map<FileInfo, List<DuplicateInfo>>, onFinish: (ProcessingResultData) -> Unit = {}) =
        ProcessComponentImpl(
            DefaultComponentContext(LifecycleRegistry()), duplicates, duplicates.values.flatten(), duplicates.keys.toList(), onFinish
        )

    /**
     * Polls every 10 ms because the flag is raised by the processing coroutine; fails after 5
     * seconds.
     */
    private suspend fun ProcessComponentImpl.awaitRetryDialog() = withTimeout(5000) {
        while (!isShowRetryDialog.value) delay(10)
    }

    @Test
    fun failuresAreRetriedOrSkippedAndTheResultLeadsBackToTheUnprocessedCopies() = runBlocking {
        val a = file("a.txt")
        val b = file("b.txt")
        val done = DuplicateInfo(file("a1.txt"), a, 1.0)
        val flaky = DuplicateInfo(file("a2.txt"), a, 1.0)
        val failing = DuplicateInfo(file("b1.txt"), b, 1.0)
        val duplicates = mapOf(a to listOf(done, flaky), b to listOf(failing))
        val attempts = mutableMapOf<DuplicateInfo, Int>()
        val component = component(duplicates)

        // process runs on the IO dispatcher so this coroutine stays free to answer the retry
        // dialog.
        val result = async(Dispatchers.IO) {
            component.process({
                attempts[it] = (attempts[it] ?: 0) + 1
                // failing throws on every attempt, flaky only on its first, and done never.
                if (it == failing || (it == flaky && attempts[it] == 1)) throw RuntimeException("no trash")
            }, { _, _ -> }, {})
        }
        component.awaitRetryDialog()
        // The retry lets flaky succeed on its second attempt; failing then raises the dialog
        // again.
        component.repeateFailed()
        // repeateFailed hides the dialog at once, so it shows again only on the next failure.
        component.awaitRetryDialog()
        component.dismissCurrent()
        val data = result.await()

        // processed keeps handling order, ignored holds only the dismissed copy, and flaky was
        // tried twice.
        assertEquals(listOf(done, flaky), data.processed)
        assertEquals(listOf(failing), data.ignored)
        assertEquals(2, attempts[flaky])

        var back: Triple<Map<FileInfo, List<DuplicateInfo>>, List<DuplicateInfo>, List<FileInfo>>? = null
        ProcessingResultComponentImpl(DefaultComponentContext(LifecycleRegistry()), data, {}) { d, c, g ->
            back = Triple(d, c, g)
        }.onClick()
        // Only group b is handed back, with its failing copy checked; group a is dropped because
        // all its copies were processed.
        assertEquals(Triple(mapOf(b to listOf(failing)), listOf(failing), listOf(b)), back)

        var folderSelection = false
        // With nothing ignored, the button leads to folder selection instead of back to the list.
        val allDone = ProcessingResultData(duplicates, data.checkedRows, duplicates.values.flatten(), emptyList(), emptyList())
        ProcessingResultComponentImpl(DefaultComponentContext(LifecycleRegistry()), allDone, { folderSelection = true }) { _, _, _ -> }
            .onClick()
        assertTrue(folderSelection)
    }

    @Test
    fun theScreenShowsTheRetryDialogAndSkipAllFinishesWithEveryFailure() {
        val a = file("a.txt")
        // java.awt.Desktop cannot move files to the trash on Linux, so the screen's processor fails for both.
        val copies = listOf(DuplicateInfo(file("a1.txt"), a, 1.0), DuplicateInfo(file("a2.txt"), a, 1.0))
        var finished: ProcessingResultData? = null
        val component = component(mapOf(a to copies)) { finished = it }
        rule.setContent { ProcessScreen(component) }

        rule.waitUntil(5000) { component.isShowRetryDialog.value }
        rule.onNodeWithText("Не удалось удалить файл.").assertExists()
        // Skipping all ends processing with both copies ignored and none processed.
        rule.onNodeWithText("Пропустить все").performClick()
        rule.waitUntil(5000) { finished != null }

        assertEquals(copies, finished!!.ignored)
        assertTrue(finished!!.processed.isEmpty())
    }
}
