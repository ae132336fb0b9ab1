/*
 * Runs whole searches on real folders through SearchComponentImpl and SearchStageRunner, and also
 * checks navigation, pausing and interrupting. The mode and the similar-pictures flag are read
 * from GlobalStateHolder, so each test sets them with mode and the After hook resets them. Search
 * pairs a component with a runner that shares the stage state. The component's finish callback
 * completes a deferred map and its interrupt callback sets a flag. runToEnd keeps calling run
 * until the stage is COMPLETE and calls it once more before awaiting the map.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.onEventThread
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.ui.screens.Navigation
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import com.galbenex.duplicatefinder.writePicture
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.DuplicateInfo

class SearchStagesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val rule = createComposeRule()

    @After
    fun resetGlobalState() {
        GlobalStateHolder.updateState { it.copy(usingMode = UsingMode.SEARCH_AGAINST_STORAGE, findSimilarPictures = false) }
    }

    /**
     * Files with equal text count as copies of each other.
     */
    private fun folder(name: String, vararg files: Pair<String, String>) = tmp.newFolder(name).also { dir ->
        files.forEach { (file, text) -> File(dir, file).writeText(text) }
    }

    private fun mode(usingMode: UsingMode, similarPictures: Boolean = false) =
        GlobalStateHolder.updateState { it.copy(usingMode = usingMode, findSimilarPictures = similarPictures) }

    /**
     * A search component and its stage runner, joined as SearchScreen joins them.
     */
    private class Search(sources: List<File>, targets: List<File>) {
        /**
         * Completed only by the finish callback, so it stays incomplete when a search is
         * interrupted.
         */
        val result = CompletableDeferred<Map<FileInfo, List<DuplicateInfo>>>()
        var interrupted = false
        val component = SearchComponentImpl(
            DefaultComponentContext(LifecycleRegistry()),
            sources.map { FolderInfo(it.path) },
            targets.map { FolderInfo(it.path) },
            { duplicates, _, _ -> result.complete(duplicates) },
            { interrupted = true },
        )
        /**
         * The runner moves this state through the stages, and runToEnd's loop watches it.
         */
        val stage = mutableStateOf(SearchStage.FILES_COUNTING)
        /**
         * Unconfined starts coroutines launched in this scope on the calling thread right away.
         */
        val runner = SearchStageRunner(
            component, mutableStateOf(mutableMapOf()),
            stage, mutableStateOf(0), mutableStateOf(Color.Green), mutableStateOf(Color.Gray), mutableStateOf(0),
            CoroutineScope(Dispatchers.Unconfined), mutableStateOf(0), mutableStateOf(0),
        )

        /**
         * Keys and copies are reduced to file names, and copies are sorted, so results compare
         * regardless of scan order.
         */
        fun runToEnd(): Map<String, List<String>> = runBlocking {
            while (stage.value != SearchStage.COMPLETE) runner.run()
            runner.run()
            withTimeout(5000) { result.await() }.entries.associate { (key, copies) ->
                key.fileName to copies.map { it.duplicate.fileName }.sorted()
            }
        }
    }

    @Test
    fun storageModeFindsReferenceFilesWithTheirCopiesInEverySearchFolder() {
        mode(UsingMode.SEARCH_AGAINST_STORAGE)
        val reference = folder("ref", "a.txt" to "same", "unique.txt" to "only here")
        val first = folder("s1", "copy1.txt" to "same")
        val second = folder("s2", "copy2.txt" to "same", "other.txt" to "something else")

        // unique.txt has no copy and other.txt no reference, so neither appears; the copies from
        // both search folders join a.txt.
        assertEquals(mapOf("a.txt" to listOf("copy1.txt", "copy2.txt")), Search(listOf(reference), listOf(first, second)).runToEnd())
    }

    @Test
    fun singleFolderModeGroupsIdenticalFiles() {
        mode(UsingMode.SEARCH_IN_SINGLE_FOLDER)
        val first = folder("s1", "x.txt" to "same")
        val second = folder("s2", "x2.txt" to "same", "y.txt" to "diff")

        // x.txt, in the first folder given, becomes the key and y.txt matches nothing.
        assertEquals(mapOf("x.txt" to listOf("x2.txt")), Search(emptyList(), listOf(first, second)).runToEnd())
    }

    @Test
    fun similarPicturesAreGroupedWhenAskedFor() {
        mode(UsingMode.SEARCH_IN_SINGLE_FOLDER, similarPictures = true)
        val dir = tmp.newFolder("pictures")
        writePicture(File(dir, "photo.png"), 200, 150)
        // The same drawing at double size and in JPEG; other.png has a bar instead of the disc and
        // must not join the group.
        writePicture(File(dir, "photo_big.jpg"), 400, 300)
        writePicture(File(dir, "other.png"), 200, 150, other = true)
        val search = Search(emptyList(), listOf(dir))

        val groups = search.runToEnd()
        val group = groups.entries.single()
        // Which photo becomes the key is not asserted, only that the two form the single group.
        assertEquals(setOf("photo.png", "photo_big.jpg"), (group.value + group.key).toSet())
        val similarity = runBlocking { search.result.await() }.values.single().single().similarity
        // Similarity may be below 1.0 because scaling and JPEG change the pixels.
        assertTrue(similarity in 0.95..1.0)
    }

    @Test
    fun aSearchWithoutDuplicatesEndsOnItsScreenWhoseButtonGoesBackToFolderSelection() {
        val navigation = onEventThread { Navigation(DefaultComponentContext(LifecycleRegistry())) }
        // The FolderSelection child is created directly so its component can be given folders.
        val folderSelection = onEventThread {
            navigation.createChild(Navigation.ChildConfig.FolderSelection, DefaultComponentContext(LifecycleRegistry()))
        } as Navigation.Child.FolderSelection
        rule.setContent { navigation.screen() }
        folderSelection.component.addSourceFolder(FolderInfo(folder("ref", "1.txt" to "n1").path))
        folderSelection.component.addTargetFolder(FolderInfo(folder("search", "2.txt" to "n2").path))

        MenuStateHolder.menuOptions.value.startSearch.onClick()
        // The two files differ, so the search ends on the no-duplicates screen, whose button
        // described as Add item returns to folder selection.
        rule.waitUntil(10000) { rule.onAllNodesWithText("Дубликатов нет").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add item").performClick()
        rule.waitForIdle()

        rule.onNodeWithText("Добавьте в этот список папки с эталонными файлами").assertExists()
    }

    @Test
    fun pauseHoldsTheCountingAndResumeFinishesIt() = runBlocking {
        mode(UsingMode.SEARCH_IN_SINGLE_FOLDER)
        val search = Search(emptyList(), listOf(folder("s", "a.txt" to "a", "b.txt" to "b")))
        // Pausing before any run changes the pause item's title and enables newSearch.
        search.component.onPauseClick()
        assertEquals("Возобновить поиск", MenuStateHolder.menuOptions.value.pause.title)
        assertTrue(MenuStateHolder.menuOptions.value.newSearch.enabled)

        val counting = async(Dispatchers.IO) { search.runner.run() }
        // After 300 ms a paused run still holds in counting; resuming lets that same call finish
        // and reach FOLDER_SCANNING.
        delay(300)
        assertEquals(SearchStage.FILES_COUNTING, search.stage.value)
        search.component.onPauseClick()
        counting.await()
        assertEquals(SearchStage.FOLDER_SCANNING, search.stage.value)
        assertEquals("Остановить поиск", MenuStateHolder.menuOptions.value.pause.title)
    }

    @Test
    fun interruptWhilePausedLeavesTheSearchWithoutResult() {
        mode(UsingMode.SEARCH_IN_SINGLE_FOLDER)
        val search = Search(emptyList(), listOf(folder("s", "a.txt" to "same", "b.txt" to "same")))
        search.component.onPauseClick()
        rule.setContent { SearchScreen(search.component) }
        rule.waitForIdle()

        // Interrupting while paused and then resuming must end through the interrupt callback,
        // never the finish callback.
        rule.onNodeWithContentDescription("Прервать поиск").performClick()
        search.component.onPauseClick()
        rule.waitForIdle()
        // Leaves half a second in which a result could still arrive before the checks.
        Thread.sleep(500)

        assertTrue(search.interrupted)
        assertFalse(search.result.isCompleted)
    }
}
