/*
 * Keeps the selection, expansion and check state for a two-level list of duplicate groups, where
 * each group head is a file and its rows are that file's duplicates. The constructor flattens the
 * duplicates map into the visible list `allElements`, and a head's children sit directly after it
 * whenever it is expanded. Navigation methods move `selectedElement` by its index in that flat
 * list. Checkbox methods keep `checkedGroups` and `checkedRows` in step with each other.
 * `processSelectedFile` and `swapFile` change the tree itself. Most mutators finish by notifying
 * the callbacks and calling `ScanResultPreviewMenuHelper.modify(this)`.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.screens.scanresult.Node
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ScanResultPreviewMenuHelper
import com.arkivanov.decompose.ComponentContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import unnamed.DuplicateInfo

/**
 * `duplicates` maps each head file to its duplicate entries and is read only during construction.
 * `onSelectionChanged` and `onStateChanged` report changes to the owner. `processFile` is applied
 * to a file before `processSelectedFile` removes its row.
 */
class ExpandableListComponentImpl(
    context: ComponentContext,
    val initialState: ExpandableListState,
    duplicates: Map<FileInfo, List<DuplicateInfo>>,
    val onSelectionChanged: (Node?) -> Unit,
    val onStateChanged: (ExpandableListState) -> Unit,
    override val processFile: (FileInfo) -> Unit
): ExpandableListComponent, ComponentContext by context {

    /**
     * Seeded with `initialState`, so expansions and checks carried in from a previous state
     * survive. `state` is the read-only view of this flow.
     */
    private val _state: MutableStateFlow<ExpandableListState> = MutableStateFlow(this.initialState)

    override val state: StateFlow<ExpandableListState> = _state

    /**
     * Both dialog flags start hidden and change only through their setters.
     */
    private val _showDeleteCurrentConfirmationDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val showDeleteCurrentConfirmationDialog: StateFlow<Boolean> = _showDeleteCurrentConfirmationDialog

    private val _showDeleteCheckedConfirmationDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val showDeleteCheckedConfirmationDialog: StateFlow<Boolean> = _showDeleteCheckedConfirmationDialog

    override fun setShowDeleteCurrentConfirmationDialog(value: Boolean) {
        _showDeleteCurrentConfirmationDialog.value = value
    }

    override fun setShowDeleteCheckedConfirmationDialog(value: Boolean) {
        _showDeleteCheckedConfirmationDialog.value = value
    }

    init {
        val list = buildList {
            duplicates.forEach { (parent, values) ->

                val parentNode = Node(parent)
                // Each child keeps a back-reference to its head and the `DuplicateInfo` it came
                // from. Checkbox logic and `processSelectedFile` rely on that `parent` link.
                val children = values.map { node -> Node(node.duplicate, parentNode, node) }.toSet()

                parentNode.children = children

                add(parentNode)

                // A head that the incoming state marks as expanded gets its duplicates listed
                // right after it, which matches the layout that `toggleExpand` produces.
                if (state.value.expandedElements.contains(parentNode)) {
                    duplicates[parent]?.toList()?.let { duplicateInfoList ->
                        addAll(
                            duplicateInfoList.map { duplicateInfo ->
                                Node(
                                    value = duplicateInfo.duplicate,
                                    parent = parentNode,
                                    data = duplicateInfo,
                                )
                            }
                        )
                    }
                }
            }
        }

        // These fields are assigned on the current state object itself, not through `update`, so
        // no new state value is emitted for them.
        state.value.allElements = list
        // The first head is selected, or nothing at all when the map is empty.
        state.value.selectedElement = if (list.isNotEmpty()) list.first() else null

        ScanResultPreviewMenuHelper.initMainMenu(this)
    }

    /**
     * Resets the selection to the first visible row, or to null when the list is empty.
     */
    override fun onInit() {
        state.value.selectedElement = state.value.allElements.firstOrNull()
    }

    override fun moveSelectionUp() {
        val currentElements = state.value.allElements
        val current = state.value.selectedElement
        val index = currentElements.indexOf(current)

        // The index is 0 at the top and -1 when nothing is selected; in both cases the selection
        // stays where it is.
        if (index > 0) {
            onSelectElement(
                newElement = currentElements[index - 1]
            )
        }

        // The owner is notified and the menu refreshed even when the selection did not move.
        onStateChanged(state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun moveSelectionPageDown(
        firstVisibleIndex: Int,
        lastVisibleIndex: Int
    ) {
        // The page size is the span of the visible indices. For example, rows 10 to 19 visible
        // gives 9.
        val visibleLines = lastVisibleIndex - firstVisibleIndex
        val elements = state.value.allElements
        val currentElement = state.value.selectedElement
        val currentIndex = elements.indexOf(currentElement)
        // The move is clamped to the last row. With 20 rows and a page of 9, index 5 moves to 14,
        // while index 12 (12 + 9 = 21) lands on 19.
        val newSelectedElement = if (currentIndex + visibleLines < elements.lastIndex) {
            elements[currentIndex + visibleLines]
        } else {
            elements[elements.lastIndex]
        }

        _state.update {
            it.copy(
                selectedElement = newSelectedElement,
            )
        }

        onSelectionChanged(newSelectedElement)
        onStateChanged(_state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun moveSelectionPageUp(
        firstVisibleIndex: Int,
        lastVisibleIndex: Int
    ) {
        val visibleLines = lastVisibleIndex - firstVisibleIndex
        val currentElements = state.value.allElements
        val current = state.value.selectedElement
        val index = currentElements.indexOf(current)

        // The move is clamped to the top. With a page of 9, index 12 moves to 3, while index 5
        // lands on 0.
        val newSelectedElement = if (index - visibleLines >= 0) {
            currentElements[index - visibleLines]
        } else {
            currentElements[0]
        }

        _state.update {
            it.copy(
                selectedElement = newSelectedElement,
            )
        }

        onSelectionChanged(newSelectedElement)
        onStateChanged(_state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun moveSelectionDown() {
        val elements = state.value.allElements
        val current = state.value.selectedElement
        val currentIndex = elements.indexOf(current)

        // With no selection, `currentIndex` is -1, so this picks row 0. An empty list has
        // `lastIndex` -1, so nothing happens.
        if (currentIndex < elements.lastIndex) {
            onSelectElement(
                newElement = elements[currentIndex + 1]
            )
        }

        onStateChanged(state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    /**
     * Only heads with duplicates can expand; a leaf row passed here is ignored.
     */
    override fun toggleExpandSelected(element: Node) {
        // Expand selection only if current selection have children
        if (element.children.isNotEmpty()) {
            toggleExpand(node = element)
        }
    }

    private fun toggleExpand(node: Node) {
        // Membership in `expandedElements` decides the direction. Collapsing removes every child
        // of the node from the flat list; expanding splices them in after it. For example,
        // expanding A in [A, B] with children {a1, a2} gives [A, a1, a2, B].
        val goingToClose = state.value.expandedElements.contains(node)
        val newExpandedElements = if (goingToClose) {
            state.value.expandedElements - node
        } else {
            state.value.expandedElements.plus(node)
        }
        val newAllElements = if (goingToClose) {
            state.value.allElements.minus(node.children)
        } else {
            state.value.allElements.insertAfter(
                element = node,
                toAdd = node.children,
            )
        }

        _state.update {
            it.copy(
                allElements = newAllElements,
                expandedElements = newExpandedElements,
            )
        }

        ScanResultPreviewMenuHelper.modify(this)
    }

    /**
     * Returns the receiver unchanged when `element` is absent. Otherwise the new items follow
     * `element` in the set's iteration order.
     */
    private fun <T> List<T>.insertAfter(
        element: T,
        toAdd: Set<T>
    ): List<T> {
        val index = this.indexOf(element)

        if (index == -1) return this

        return buildList {
            // Add everything before and including the index
            addAll(this@insertAfter.take(index + 1))

            // Add the new elements
            addAll(toAdd)

            // Add everything after the index
            addAll(this@insertAfter.drop(index + 1))
        }
    }

    override fun onSelectedRowCheckboxChange() {
        // Does nothing when no row is selected.
        state.value.selectedElement?.let { onRowCheckboxChange(it) }
    }

    override fun onRowCheckboxChange(element: Node) {
        // A node with children is treated as a group. Toggling a group checks or unchecks all of
        // its children together.
        val isGroup = element.children.isNotEmpty()

        if (isGroup) {
            if (state.value.checkedGroups.contains(element)) {
                val newCheckedGroups = state.value.checkedGroups - element
                val newCheckedRows = state.value.checkedRows - element.children

                _state.update {
                    it.copy(
                        checkedGroups = newCheckedGroups,
                        checkedRows = newCheckedRows,
                    )
                }
            } else {
                val newCheckedGroups = state.value.checkedGroups + element
                val newCheckedRows = state.value.checkedRows + element.children

                _state.update {
                    it.copy(
                        checkedGroups = newCheckedGroups,
                        checkedRows = newCheckedRows,
                    )
                }
            }
        } else {
            if (state.value.checkedRows.contains(element)) {
                val newCheckedGroups: Set<Node>
                val newCheckedRows = state.value.checkedRows - element

                // A group stays checked while at least one of its rows is still checked. It is
                // dropped only when this was the last checked row with that parent.
                val needToRemoveFromCheckedGroup = newCheckedRows.none { it.parent == element.parent }
                if (needToRemoveFromCheckedGroup) {
                    newCheckedGroups = state.value.checkedGroups - element.parent!!
                } else {
                    newCheckedGroups = state.value.checkedGroups
                }

                _state.update {
                    it.copy(
                        checkedGroups = newCheckedGroups,
                        checkedRows = newCheckedRows,
                    )
                }
            } else {
                val newCheckedGroups: Set<Node>
                val newCheckedRows = state.value.checkedRows + element

                // Checking any single row also marks its parent group as checked, so a checked
                // group can be only partly checked.
                val needToAddToCheckedGroup = state.value.checkedGroups.none { it == element.parent }
                if (needToAddToCheckedGroup) {
                    newCheckedGroups = state.value.checkedGroups + element.parent!!
                } else {
                    newCheckedGroups = state.value.checkedGroups
                }

                _state.update {
                    it.copy(
                        checkedGroups = newCheckedGroups,
                        checkedRows = newCheckedRows,
                    )
                }
            }
        }

        onStateChanged(_state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun onListRowClick(element: Node) {
        onSelectElement(element)
    }

    override fun onArrowColumnClick(element: Node) {
        val currentElements = state.value.allElements
        val newIndex = currentElements.indexOf(element)

        // The element is selected first, so the expand toggle then works on the row that is now
        // current.
        onSelectElement(currentElements[newIndex])
        toggleExpandSelected(currentElements[newIndex])
    }

    override fun onSelectElement(newElement: Node?) {
        _state.update {
            it.copy(
                selectedElement = newElement,
            )
        }

        onSelectionChanged(newElement)
        onStateChanged(state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun checkAll() {
        // Heads are the nodes without a parent. Their children are added even when the group is
        // collapsed, and existing checks are kept.
        val allParentElements = state.value.allElements.filter { it.parent == null }
        val allChildElements = mutableListOf<Node>()
        allParentElements.forEach {
            allChildElements.addAll(it.children)
        }
        val newCheckedGroups = state.value.checkedGroups + allParentElements
        val newCheckedRows = state.value.checkedRows + allChildElements

        _state.update {
            it.copy(
                checkedGroups = newCheckedGroups,
                checkedRows = newCheckedRows,
            )
        }

        onStateChanged(_state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun uncheckAll() {
        // Clears both sets, so every group and every row becomes unchecked.
        _state.update {
            it.copy(
                checkedGroups = setOf(),
                checkedRows = setOf(),
            )
        }

        onStateChanged(_state.value)

        ScanResultPreviewMenuHelper.modify(this)
    }

    override fun checkedRows(): Set<Node> {
        return state.value.checkedRows
    }

    companion object {

        /**
         * Returns the position of the first node holding `value` in the set's iteration order, or
         * -1 when none matches.
         */
        fun indexInList(
            values: Set<Node>,
            value: FileInfo
        ): Int {
            return values.indexOfFirst { node -> node.value == value }
        }
    }

    /**
     * This function will remove current [node] from list.\
     * If parent has more than one child selection will be switched to the next (or previous) child.\
     * If parent has exactly one child both parent and child will be removed from list.
     */
    fun processSelectedFile(node: Node) {
        // The file is handed to `processFile` before any list state changes.
        processFile(node.value)

        var newCheckedRows = _state.value.checkedRows - node
        var newExpandedElements = if (state.value.expandedElements.contains(node)) {
            state.value.expandedElements - node
        } else {
            state.value.expandedElements
        }
        // `nestedValues` holds the node and its siblings, so a size of 1 means the node is the
        // group's only duplicate.
        val nestedValues = node.parent!!.children
        val newAllElements: List<Node>
        val newSelectedElement: Node?
        val newCheckedGroup: Set<Node>

        // Select next or previous child
        if (nestedValues.size > 1) {
            val selectedIndex = state.value.allElements.indexOf(state.value.selectedElement)

            // This assumes the node is the selected row. For example, in [H, c1, c2, c3] removing
            // c2 at index 2 selects c3 at index 3, and removing the last child c3 selects c2 at
            // index 2.
            val newIndex = if (indexInList(nestedValues, node.value) < nestedValues.size - 1) {
                selectedIndex + 1
            } else {
                selectedIndex - 1
            }

            newSelectedElement = state.value.allElements[newIndex]

            val parentIndex = state.value.allElements.indexOf(node.parent)
            val newChildren = nestedValues.filter { it != node }.toSet()

            val list = state.value.allElements.toMutableList()

            // The parent `Node` object is changed in place, so every holder of that parent sees
            // the shorter child set.
            list[parentIndex].children = newChildren

            newAllElements = list.minus(node)

            newCheckedGroup = state.value.checkedGroups
        } else {
            // Select next or previous parent
            val parents = state.value.allElements.filter { it.parent == null }
            val parentCount = parents.size

            // When the last remaining group loses its only duplicate, the list, selection,
            // expansions and checks are all cleared.
            if (parentCount == 1) {
                newSelectedElement = null
                newAllElements = listOf()
                newCheckedGroup = setOf()

                newExpandedElements = setOf()
                newCheckedRows = setOf()
            } else {
                val parentIndex = parents.indexOf(node.parent)

                // The selection moves to the next head, or to the previous one when this group was
                // last. Both the node and its parent leave the list and the checked groups.
                if (parentIndex < parentCount - 1) {
                    newSelectedElement = parents[parentIndex + 1]
                    newAllElements = state.value.allElements.minus(node).minus(node.parent!!)
                    newCheckedGroup = state.value.checkedGroups.minus(node.parent!!)
                } else {
                    newSelectedElement = parents[parentIndex - 1]
                    newAllElements = state.value.allElements.minus(node).minus(node.parent!!)
                    newCheckedGroup = state.value.checkedGroups.minus(node.parent!!)
                }
            }
        }

        _state.update {
            it.copy(
                allElements = newAllElements,
                expandedElements = newExpandedElements,
                selectedElement = newSelectedElement,
                checkedGroups = newCheckedGroup,
                checkedRows = newCheckedRows,
            )
        }

        onSelectionChanged(newSelectedElement)

        ScanResultPreviewMenuHelper.modify(this)
    }

    /**
     * Swaps the selected child with its parent: the child becomes the group's head
     * and the former parent becomes a child of it.
     */
    override suspend fun swapFile() {
        val oldElement = _state.value.selectedElement
        val oldParent = oldElement?.parent
        val parentIndex = _state.value.allElements.indexOf(oldParent)
        val nodeIndex = _state.value.allElements.indexOf(oldElement)
        // The other siblings and the old head become children of the selected node, and each has
        // its `parent` reassigned in place.
        val newChildren = if (oldParent != null && oldElement != null) {
            (oldParent.children - oldElement + oldParent)
                .toMutableSet()
                .also {
                    it.forEach { child ->
                        child.parent = oldElement
                    }
                }
        } else {
            null
        }
        // The two nodes trade slots in the flat list. For example, [H, c1, c2] with c1 selected
        // becomes [c1, H, c2], and c1's children become {c2, H}.
        val newAllElements = _state.value.allElements
            .toMutableList()
            .also {
                it[parentIndex] = oldElement!!
                it[parentIndex].parent = null
                it[parentIndex].children = newChildren!!

                it[nodeIndex] = oldParent!!
                it[nodeIndex].children = emptySet()
            }
        // A check on the selected row passes to the old head, which is now a row. If the selected
        // row was not checked, neither of them ends up checked.
        val newCheckedRows = if (state.value.checkedRows.contains(oldElement)) {
             _state.value.checkedRows - oldElement!! + oldParent!!
        } else {
             _state.value.checkedRows - oldElement!!
        }
        // A checked group mark passes from the old head to the new one.
        val newCheckedGroups = if (_state.value.checkedGroups.contains(oldParent)) {
            _state.value.checkedGroups - oldParent!! + oldElement
        } else {
            _state.value.checkedGroups - oldParent!!
        }
        // The new head takes over the expanded mark, since its children stay visible.
        val newExpandedElements = _state.value.expandedElements - oldParent + oldElement

        // The selection moves to the old parent, which now occupies the slot the selected row had,
        // so the highlighted position stays put.
        _state.update {
            it.copy(
                allElements = newAllElements,
                expandedElements = newExpandedElements,
                selectedElement = oldParent,
                checkedGroups = newCheckedGroups,
                checkedRows = newCheckedRows,
            )
        }

        onSelectionChanged(oldParent)

        ScanResultPreviewMenuHelper.modify(this)
    }
}
