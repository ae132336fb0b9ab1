/*
 * Exercises FolderSelectionComponentImpl and its screen: switching the using mode and the
 * similar-pictures checkbox, removing folders behind a confirmation, enabling Run and the menu's
 * startSearch item, and clearing both lists through newSearch. It also checks that the
 * registration dialog rejects a malformed key. The mode and the checkbox live in
 * GlobalStateHolder, and menu items live in MenuStateHolder. Both are global, so every test shares
 * them and the After hook restores storage mode with similar pictures off. Menu items act on the
 * component the test has just built.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.elements.RegistrationDialogContent
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test

class FolderSelectionTest {
    @get:Rule
    val rule = createComposeRule()

    private val referenceCaption = "Добавьте в этот список папки с эталонными файлами"
    private val source = FolderInfo("/data/reference")
    private val target = FolderInfo("/data/search")

    @After
    fun resetGlobalState() {
        // Resets shared state so a test that switched to single-folder mode or ticked the checkbox
        // does not affect the next one.
        GlobalStateHolder.updateState { it.copy(usingMode = UsingMode.SEARCH_AGAINST_STORAGE, findSimilarPictures = false) }
    }

    private fun component(onRun: (List<FolderInfo>, List<FolderInfo>) -> Unit = { _, _ -> }) =
        FolderSelectionComponentImpl(DefaultComponentContext(LifecycleRegistry()), onRun)

    /**
     * A getter rather than a stored value, so each check reads the menu options as they are after
     * the component has updated them.
     */
    private val startSearch get() = MenuStateHolder.menuOptions.value.startSearch

    @Test
    fun singleFolderModeShowsOnlyTheSearchPanelAndTheCheckboxSetsSimilarPictures() {
        val component = component()
        rule.setContent { FolderSelectionScreen(component) }
        rule.onNodeWithText(referenceCaption).assertExists()

        // Clicking the current mode's name and then the other mode's name switches to
        // single-folder mode.
        rule.onNodeWithText(UsingMode.SEARCH_AGAINST_STORAGE.modeName).performClick()
        rule.onNodeWithText(UsingMode.SEARCH_IN_SINGLE_FOLDER.modeName).performClick()
        // onNode needs exactly one match, so the similar-pictures checkbox is the only toggleable
        // node on this screen.
        rule.onNode(isToggleable()).performClick()

        // In single-folder mode the reference panel and its caption are gone.
        rule.onNodeWithText(referenceCaption).assertDoesNotExist()
        assertEquals(UsingMode.SEARCH_IN_SINGLE_FOLDER, GlobalStateHolder.globalState.value.usingMode)
        assertTrue(GlobalStateHolder.globalState.value.findSimilarPictures)
    }

    @Test
    fun aFolderIsRemovedOnlyAfterConfirming() {
        val component = component().apply {
            addTargetFolder(target)
            addTargetFolder(FolderInfo("/data/other"))
        }
        rule.setContent { FolderSelectionScreen(component) }

        // Clicking a folder row only asks; cancelling keeps the row, and only the confirming
        // button removes it.
        rule.onNodeWithText(target.path).performClick()
        rule.onNodeWithText("Удалить папку из списка?").assertExists()
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText(target.path).assertExists()

        rule.onNodeWithText(target.path).performClick()
        rule.onNodeWithText("Удалить").performClick()
        rule.onNodeWithText(target.path).assertDoesNotExist()
        // Only the removed path leaves targetFolders; the other target stays in place.
        assertEquals(listOf(FolderInfo("/data/other")), component.folderSelectionState.value.targetFolders)
    }

    @Test
    fun runNeedsTheFoldersThatTheModeUses() {
        val runs = mutableListOf<Pair<List<FolderInfo>, List<FolderInfo>>>()
        // Records each run as a pair of source and target lists, in that order.
        val component = component { sources, targets -> runs += sources to targets }

        component.addTargetFolder(target)
        // In storage mode a target alone is not enough; a source must be added as well.
        assertFalse(component.canRun())
        assertFalse(startSearch.enabled)

        component.addSourceFolder(source)
        assertTrue(component.canRun())
        assertTrue(startSearch.enabled)
        startSearch.onClick()
        assertEquals(listOf(listOf(source) to listOf(target)), runs)

        component.removeSourceFolder(source)
        assertFalse(component.canRun())
        assertFalse(startSearch.enabled)
        // Single-folder mode needs only targets, so run is allowed with no source; removing the
        // last target disables it again.
        component.setUsingMode(UsingMode.SEARCH_IN_SINGLE_FOLDER)
        assertTrue(component.canRun())
        component.addSourceFolder(source)
        assertTrue(startSearch.enabled)
        component.removeTargetFolder(target)
        assertFalse(startSearch.enabled)
    }

    @Test
    fun newSearchEmptiesBothLists() {
        val component = component().apply {
            addSourceFolder(source)
            addTargetFolder(target)
        }

        // newSearch empties both lists of the latest component even though the test holds it only
        // locally.
        MenuStateHolder.menuOptions.value.newSearch.onClick()

        assertEquals(FolderSelectionState(mutableListOf(), mutableListOf()), component.folderSelectionState.value)
    }

    @Test
    fun aMalformedKeyShowsTheErrorAndIsNotRegistered() {
        var registered: String? = null
        var cancelled = false
        // The third argument is a state that starts as null; the two lambdas record a cancel and a
        // registered key.
        val content = RegistrationDialogContent("SERIAL", "", mutableStateOf(null), { cancelled = true }) { registered = it }
        rule.setContent { content() }

        rule.onNodeWithText("Зарегистрировать").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("abc123")
        // Typed text is shown upper-cased, and the register button becomes enabled only once text
        // is present.
        rule.onNodeWithText("ABC123").assertExists()
        rule.onNodeWithText("Зарегистрировать").assertIsEnabled().performClick()

        // A key of the wrong form shows the error, never reaches the register callback and writes
        // no license.key in the working directory.
        rule.onNodeWithText("Неверный формат регистрационного ключа").assertExists()
        assertNull(registered)
        assertFalse(File("license.key").exists())
        rule.onNodeWithText("Отмена").performClick()
        assertTrue(cancelled)
    }
}
