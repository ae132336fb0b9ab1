package com.galbenex.duplicatefinder.state

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node

data class ExpandableListState(
    var allElements: List<Node> = listOf(),
    var expandedElements: Set<Node> = setOf(),
    var selectedElement: Node? = null,
    var checkedGroups: Set<Node> = setOf(),
    var checkedRows: Set<Node> = setOf()
) {

    /**
     * Counts groups plus their children, shown or not: two groups of three need 8 checked.
     */
    fun isAllSelected() = allElements.filter { it.parent == null }
        .let { groups -> groups.size + groups.sumOf { it.children.size } } == checkedRows.size + checkedGroups.size

}
