/*
 * Tests the scan result list and screen built on ExpandableListComponentImpl. It covers expanding
 * groups by arrow or key, moving the selection, checking rows, the menu items that follow these,
 * deleting and swapping the selected copy, and the check-all header with its group bar. Fixture
 * files are lazy because TemporaryFolder only creates its root when the rule runs, after the
 * class's initializers. rows reads allElements in visible order, where a group's copies follow it
 * only while it is expanded.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableList
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponentImpl
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.DuplicateInfo

class ScanResultTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    private fun file(name: String) = FileInfo.of(File(tmp.root, name).apply { writeText(name.take(1)) })

    // Group a.txt with copies a1 and a2, group b.txt with copy b1.
    private val a by lazy { file("a.txt") }
    private val a1 by lazy { file("a1.txt") }
    private val a2 by lazy { file("a2.txt") }
    private val b by lazy { file("b.txt") }
    private val b1 by lazy { file("b1.txt") }
    private val duplicates by lazy {
        mapOf(a to listOf(a1, a2).map { DuplicateInfo(it, a, 1.0) }, b to listOf(DuplicateInfo(b1, b, 1.0)))
    }

    /**
     * The fourth argument receives selection changes, as the keyboard test shows; the last
     * receives each file the list deletes.
     */
    private fun list(processFile: (FileInfo) -> Unit = {}) = ExpandableListComponentImpl(
        DefaultComponentContext(LifecycleRegistry()), ExpandableListState(), duplicates, {}, {}, processFile
    )

    private fun ExpandableListComponentImpl.rows() = state.value.allElements.map { it.value }

    /**
     * Finds the visible row holding the file; first throws if the row is hidden, so a group must
     * be expanded before one of its copies is selected.
     */
    private fun ExpandableListComponentImpl.select(row: FileInfo) = onListRowClick(state.value.allElements.first { it.value == row })

    /**
     * Copies are passed as mutable lists; checkedRows and checkedGroups are what an earlier stage
     * hands back already checked.
     */
    private fun screen(checkedRows: List<DuplicateInfo> = emptyList(), checkedGroups: List<FileInfo> = emptyList()) =
        ScanResultComponentImpl(
            DefaultComponentContext(LifecycleRegistry()), duplicates.mapValues { it.value.toMutableList() },
            {}, { _, _, _ -> }, checkedRows, checkedGroups,
        )

    @Test
    fun theArrowExpandsAndCollapsesAGroup() {
        val list = list()
        val group = list.state.value.allElements.first()

        list.onArrowColumnClick(group)
        // Expanding a inserts its copies right after it, while b stays collapsed.
        assertEquals(listOf(a, a1, a2, b), list.rows())
        list.onArrowColumnClick(group)
        assertEquals(listOf(a, b), list.rows())
    }

    @Test
    fun keysMoveTheSelectionExpandGroupsAndCheckRows() {
        val selected = mutableListOf<FileInfo?>()
        val list = ExpandableListComponentImpl(
            DefaultComponentContext(LifecycleRegistry()), ExpandableListState(), duplicates, { selected += it?.value }, {}, {}
        )
        rule.setContent { ExpandableList(list) }
        // onNode needs exactly one match, so the shown list must hold focus for keys to reach it.
        val keys = rule.onNode(isFocused())

        // Enter expands the group under the selection, which starts on a.
        keys.performKeyInput { pressKey(Key.Enter) }
        assertEquals(listOf(a, a1, a2, b), list.rows())
        keys.performKeyInput { pressKey(Key.DirectionDown) }
        // Space checks the selected copy a1, and its group a is listed in checkedGroups too.
        keys.performKeyInput { pressKey(Key.Spacebar) }
        assertEquals(setOf(a1), list.state.value.checkedRows.map { it.value }.toSet())
        assertEquals(setOf(a), list.state.value.checkedGroups.map { it.value }.toSet())
        // PageDown jumps past a2 to b and DirectionUp returns to a2; the callback saw a1, b, a2
        // but not the starting selection of a.
        keys.performKeyInput { pressKey(Key.PageDown) }
        assertEquals(b, list.state.value.selectedElement?.value)
        keys.performKeyInput { pressKey(Key.DirectionUp) }
        assertEquals<List<FileInfo?>>(listOf(a1, b, a2), selected)
    }

    @Test
    fun menuItemsFollowTheSelectionAndTheChecks() {
        val list = list()
        val menu = { MenuStateHolder.menuOptions.value }
        // Nothing is selected yet, so deleteCurrent is off.
        assertFalse(menu().deleteCurrent.enabled)

        list.onArrowColumnClick(list.state.value.allElements.first())
        list.moveSelectionDown()
        assertTrue(menu().markCurrent.enabled)
        assertTrue(menu().deleteCurrent.enabled)
        // Marking the current copy disables mark, enables unmark and deleteSelected;
        // deleteSelected stays on after moving to an unchecked row because one row is still
        // checked.
        menu().markCurrent.onClick()
        assertFalse(menu().markCurrent.enabled)
        assertTrue(menu().unmarkCurrent.enabled)
        assertTrue(menu().deleteSelected.enabled)
        list.moveSelectionDown()
        assertTrue(menu().deleteSelected.enabled)
        menu().markAll.onClick()
        // markAll checks every copy and then disables itself; unmarkAll clears every checked row.
        assertTrue(list.state.value.isAllSelected())
        assertFalse(menu().markAll.enabled)
        menu().unmarkAll.onClick()
        assertTrue(list.state.value.checkedRows.isEmpty())
    }

    @Test
    fun deletingTheCurrentCopyRemovesItsRowOrAsksToRetry() = runBlocking {
        val processed = mutableListOf<FileInfo>()
        val list = list { processed += it }
        list.onArrowColumnClick(list.state.value.allElements.first())
        list.select(a1)
        val retry = mutableStateOf(false)

        // Deleting a1 passes it to the callback, removes its row and moves the selection to the
        // next row, a2, with no retry.
        ScanResultProcessSelectedFile(mutableStateOf(list), retry)()
        assertEquals(listOf(a1), processed)
        assertEquals(listOf(a, a2, b), list.rows())
        assertEquals(a2, list.state.value.selectedElement?.value)
        assertFalse(retry.value)

        // The last copy of a group takes the group with it.
        list.onArrowColumnClick(list.state.value.allElements.last())
        // Group b has to be expanded before b1 can be selected; deleting its only copy removes b
        // as well.
        list.select(b1)
        ScanResultProcessSelectedFile(mutableStateOf(list), retry)()
        assertEquals(listOf(a, a2), list.rows())

        val failing = list { throw RuntimeException("no trash") }
        failing.onArrowColumnClick(failing.state.value.allElements.first())
        failing.select(a1)
        // When the callback throws, the row stays and the retry flag is raised.
        ScanResultProcessSelectedFile(mutableStateOf(failing), retry)()
        assertTrue(retry.value)
        assertEquals(listOf(a, a1, a2, b), failing.rows())
    }

    @Test
    fun swapMakesTheSelectedCopyTheGroupsHead() = runBlocking {
        val list = list()
        list.onArrowColumnClick(list.state.value.allElements.first())
        list.select(a1)

        // The selected copy a1 becomes the group head and the former head a joins a2 as a copy;
        // the group stays expanded with the head first.
        ScanResultSwapFile(mutableStateOf(list))()

        val head = list.state.value.allElements.first()
        assertEquals(a1, head.value)
        assertEquals(setOf(a, a2), head.children.map { it.value }.toSet())
        assertEquals(listOf(a1, a, a2, b), list.rows())
        // Collapsing the new head hides both its copies.
        list.onArrowColumnClick(head)
        assertEquals(listOf(a1, b), list.rows())
    }

    @Test
    fun aResultWithoutDuplicatesSelectsNothing() {
        val list = ExpandableListComponentImpl(DefaultComponentContext(LifecycleRegistry()), ExpandableListState(), emptyMap(), {}, {}, {})

        // onInit on an empty result leaves the selection null instead of picking a first row.
        list.onInit()

        assertNull(list.state.value.selectedElement)
    }

    @Test
    fun checkingAllFromTheHeaderShowsTheGroupBarAndDeletingNeedsRegistration() {
        rule.setContent { ScanResultScreen(screen()) }

        // The first toggleable node is the header checkbox; it checks all three copies and the
        // group bar counts them.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.onNodeWithText("Выбрано 3 файлов", substring = true).assertExists()
        // Deleting from the group bar shows the unregistered-version message, which is closed with
        // its button.
        rule.onNodeWithContentDescription("Удалить выбранное").performClick()
        rule.onNodeWithText("Эта операция недоступна в незарегистрированной версии программы").assertExists()
        rule.onNodeWithText("Закрыть").performClick()

        // Unchecking the header clears every check, so the bar disappears.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.onNodeWithText("Выбрано", substring = true).assertDoesNotExist()
    }

    @Test
    fun rowsHandedBackCheckedComeBackChecked() {
        // b1 comes back checked with its group, so the bar opens counting one file.
        rule.setContent { ScanResultScreen(screen(listOf(DuplicateInfo(b1, b, 1.0)), listOf(b))) }

        rule.onNodeWithText("Выбрано 1 файлов", substring = true).assertExists()
    }
}
