/*
 * Declares the scan-result expandable list: a state flow with the selection and the checked groups
 * and rows, keyboard and page movement, click and checkbox handlers, bulk check operations, and
 * flags for two delete confirmation dialogs. The preview menu helper reads state and calls
 * onRowCheckboxChange, checkAll, uncheckAll and both dialog setters from menu clicks.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.screens.scanresult.Node
import kotlinx.coroutines.flow.StateFlow

interface ExpandableListComponent {
    val state: StateFlow<ExpandableListState>
    val processFile: (FileInfo) -> Unit
    val showDeleteCurrentConfirmationDialog: StateFlow<Boolean>
    val showDeleteCheckedConfirmationDialog: StateFlow<Boolean>

    fun onInit()
    fun moveSelectionUp()
    fun moveSelectionPageDown(firstVisibleIndex: Int, lastVisibleIndex: Int)
    fun moveSelectionPageUp(firstVisibleIndex: Int, lastVisibleIndex: Int)
    fun moveSelectionDown()
    fun toggleExpandSelected(element: Node)
    fun onSelectedRowCheckboxChange()
    fun onListRowClick(element: Node)
    fun onArrowColumnClick(element: Node)
    fun onRowCheckboxChange(element: Node)
    fun onSelectElement(newElement: Node?)
    fun checkAll()
    fun uncheckAll()
    fun checkedRows(): Set<Node>
    suspend fun swapFile()
    /**
     * The menu delete actions only set these flags to true.
     */
    fun setShowDeleteCurrentConfirmationDialog(value: Boolean)
    fun setShowDeleteCheckedConfirmationDialog(value: Boolean)
}
