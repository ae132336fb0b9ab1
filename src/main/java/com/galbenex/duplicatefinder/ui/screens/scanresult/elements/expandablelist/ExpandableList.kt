/*
 * Renders the scan result as one flat, keyboard-driven lazy list. ExpandableListState supplies the
 * flat allElements, the selected element, the expanded groups and the checked sets. Every row
 * click, checkbox and key press goes back to the component, which emits a new state that redraws
 * the list. A row counts as a group when its node has no parent, and groups differ from copies in
 * background, arrow, checkbox set and count. The list and the scrollbar share one LazyListState,
 * and that state also supplies the visible range used for scrolling and paging.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.checkboxScale
import com.galbenex.duplicatefinder.ui.screens.scanresult.Node
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ArrowColumn
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.CheckboxColumn
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ColumnWidth
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.DividerSpacer
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.DuplicatesCountColumn
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.FilePathColumn
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ValueColumn
import com.galbenex.duplicatefinder.util.FormattingUtils

/**
 * Groups get this gray, but the selection color takes precedence over it.
 */
private val groupRowColor = Color(0xFFEEEEEE)
private val selectedRowColor = Color(0xFFBBDEFB)

/**
 * Draws the component's rows with the columns of HeaderRow, in its order and weights. Up, Down,
 * PageUp and PageDown move the selection, Enter expands or collapses the selected group and Space
 * checks or unchecks the selected row.
 */
@Composable
fun ExpandableList(component: ExpandableListComponent) {
    // Kept as a State and passed to the rows, so they read the latest value rather than one
    // captured in this call.
    val state = component.state.collectAsState()
    val listState = rememberLazyListState()
    val focusRequester = remember { FocusRequester() }
    val elements = state.value.allElements
    // indexOf returns -1 when nothing is selected or the selected node is no longer in
    // allElements, and the scroll effect skips that case.
    val selectedIndex = elements.indexOf(state.value.selectedElement)

    // Keeps the selected row in view when the keys move it past the visible rows.
    LaunchedEffect(selectedIndex) {
        // Scrolls when the selection sits on or past the first or last visible row, and puts it
        // near the middle. For example, with 10 visible rows and selection 25, the list scrolls to
        // item 20.
        val visible = listState.layoutInfo.visibleItemsInfo
        if (selectedIndex >= 0 && visible.isNotEmpty() &&
            (selectedIndex <= visible.first().index || selectedIndex >= visible.last().index)
        ) {
            // maxOf stops the target going below 0 near the top. For example, selection 3 with 10
            // visible rows gives max(0, -2) = 0.
            listState.scrollToItem(maxOf(0, selectedIndex - visible.size / 2))
        }
    }
    // Focus is requested once so the keys work without a click first. The same requester is also
    // handed to every row.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    Row(modifier = Modifier.fillMaxWidth()) {
        // focusRequester comes before focusable so the requester targets this list's focus node.
        // The key handlers act only while the list holds focus.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .focusRequester(focusRequester)
                .onPreviewKeyEvent(PreviewKeyEventNotConsumed)
                .onKeyEvent { onListKey(it, component, listState) }
                .focusable()
        ) {
            // The row count follows allElements, so expanding or collapsing a group changes it.
            // contentType lets rows of the same type reuse slots.
            items(
                count = elements.size,
                contentType = ItemContentTypeAt(DefaultItemKeyLambda, elements)
            ) { index ->
                ExpandableListRow(component, elements[index], state, focusRequester)
            }
        }
        // Takes the room that HeaderRow leaves at its end.
        Box(modifier = Modifier.width(20.dp).fillMaxHeight()) {
            // Built on the list's own LazyListState, so the thumb follows scrolling and dragging
            // it scrolls the list.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(listState),
                modifier = Modifier.align(Alignment.Center).fillMaxHeight()
            )
        }
    }
}

/**
 * Only KeyDown is handled, and key-up events fall through unconsumed. The visible range is read at
 * press time and falls back to 0 when no rows are laid out.
 */
private fun onListKey(event: KeyEvent, component: ExpandableListComponent, listState: LazyListState): Boolean {
    if (event.type != KeyEventType.KeyDown) return KeyEventNotConsumed(event)
    val visible = listState.layoutInfo.visibleItemsInfo
    val firstVisible = visible.firstOrNull()?.index ?: 0
    val lastVisible = visible.lastOrNull()?.index ?: 0
    when (event.key) {
        Key.DirectionUp -> component.moveSelectionUp()
        Key.DirectionDown -> component.moveSelectionDown()
        // The page keys hand the current visible index range to the component, which picks the new
        // selection from it.
        Key.PageUp -> component.moveSelectionPageUp(firstVisible, lastVisible)
        Key.PageDown -> component.moveSelectionPageDown(firstVisible, lastVisible)
        // Enter with no selection changes nothing, but the key is still consumed below.
        Key.Enter -> component.state.value.selectedElement?.let { component.toggleExpandSelected(it) }
        Key.Spacebar -> component.onSelectedRowCheckboxChange()
        else -> return KeyEventNotConsumed(event)
    }
    // Every key matched above is marked as consumed, including one that changed nothing.
    return true
}

@Composable
private fun ExpandableListRow(
    component: ExpandableListComponent,
    element: Node,
    state: State<ExpandableListState>,
    focusRequester: FocusRequester
) {
    // Groups are the parentless roots, and their children are the copies counted in the count
    // column.
    val isGroup = element.parent == null
    val background = when {
        // IsSelectedCheck(element, state) builds a check that is invoked at once. Selection wins
        // over the group shade.
        IsSelectedCheck(element, state)() -> selectedRowColor
        isGroup -> groupRowColor
        else -> Color.White
    }
    // clickable comes before padding, so the row's padded edges take clicks too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .clickable(onClick = RowClickAction(component, element, focusRequester))
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Copies keep the arrow's room but show no arrow, so their columns line up with the groups'.
        ArrowColumn(
            modifier = Modifier
                .weight(ColumnWidth.ARROW.weight, fill = false)
                .wrapContentSize()
                .alpha(if (isGroup) 1f else 0f)
                .pointerInput(element) { if (isGroup) detectArrowColumnTap(component, element) },
            imageVector = if (element in state.value.expandedElements) Icons.Default.KeyboardArrowDown
            else Icons.Default.KeyboardArrowRight
        )
        DividerSpacer()
        // A group's box reads checkedGroups and a copy's reads checkedRows, two separate sets,
        // while one change action serves both.
        CheckboxColumn(
            modifier = Modifier.weight(ColumnWidth.CHECKBOX.weight, fill = false),
            checkboxModifier = Modifier.scale(checkboxScale),
            checked = if (isGroup) element in state.value.checkedGroups else element in state.value.checkedRows,
            onCheckedChange = RowCheckboxChangeAction(component, element)
        )
        DividerSpacer()
        // Only this column and the count, similarity and size columns fill their weight. Arrow,
        // checkbox and date use fill = false and may stay narrower.
        FilePathColumn(
            modifier = Modifier.weight(ColumnWidth.FILEPATH.weight).padding(horizontal = 8.dp),
            filePath = element.value.absolutePath
        )
        DividerSpacer()
        // A copy leaves this cell empty, while a group shows its number of children.
        DuplicatesCountColumn(
            modifier = Modifier.weight(ColumnWidth.COUNT.weight),
            text = if (isGroup) element.children.size.toString() else "",
            color = Color.Black
        )
        // Follows HeaderRow: the similarity column is there only while similar pictures are searched.
        if (GlobalStateHolder.globalState.value.findSimilarPictures) {
            DividerSpacer()
            ValueColumn(modifier = Modifier.weight(ColumnWidth.SIMILARITY.weight)) {
                SimilarityText(element, Color.Black)
            }
        }
        DividerSpacer()
        ValueColumn(modifier = Modifier.weight(ColumnWidth.FILESIZE.weight)) {
            SizeText(element, Color.Black)
        }
        DividerSpacer()
        ValueColumn(modifier = Modifier.weight(ColumnWidth.DATE.weight, fill = false)) {
            // The date is formatted anew for each row at every recomposition.
            Text(FormattingUtils.formatDate(element.value.lastModified))
        }
    }
}
