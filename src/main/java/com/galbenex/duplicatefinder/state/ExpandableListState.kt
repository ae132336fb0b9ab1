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
     * Counts groups plus direct children: two groups of three need 8 checked.
     */
    fun isAllSelected() = allElements.size + allElements.sumOf { it.children.size } == checkedRows.size + checkedGroups.size

}
