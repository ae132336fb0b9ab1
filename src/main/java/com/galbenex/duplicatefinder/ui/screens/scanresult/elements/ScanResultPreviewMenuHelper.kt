/*
 * Sets up the shared menu state while the scan-result preview is shown. initMainMenu fixes which
 * general entries are available on this screen and then calls modify. modify derives the per-item
 * entries from the list component's current state and wires their clicks back to that component.
 * The enabled flags are snapshots of component.state.value taken when modify runs, so they do not
 * change until modify runs again. The click lambdas, by contrast, read the state at the moment
 * they are clicked.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.menu.MenuOption
import com.galbenex.duplicatefinder.ui.menu.MenuOptions
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.ui.screens.scanresult.Node
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponent

class ScanResultPreviewMenuHelper {

    companion object {

        /**
         * Turns off settings, startSearch and pause, and turns on register, newSearch and exit.
         * newSearch and exit keep their existing click handlers. markCurrent and unmarkCurrent are
         * disabled here, but modify overwrites both right afterwards.
         */
        fun initMainMenu(component: ExpandableListComponent) {
            MenuStateHolder.update {
                it.copy(
                    settings = it.settings.copy(enabled = false),
                    register = it.register.copy(enabled = true),
                    newSearch = it.newSearch.copy(enabled = true, onClick = it.newSearch.onClick),
                    startSearch = it.startSearch.copy(enabled = false),
                    exit = it.exit.copy(enabled = true, onClick = it.exit.onClick),
                    pause = it.pause.copy(enabled = false),
                    markCurrent = it.markCurrent.copy(enabled = false),
                    unmarkCurrent = it.unmarkCurrent.copy(enabled = false)
                )
            }
            // Must follow the update above, because modify replaces the markCurrent and
            // unmarkCurrent entries that it just disabled.
            modify(component)
        }

        fun modify(component: ExpandableListComponent) {
            MenuStateHolder.update {
                // markCurrent's click uses selectedElement!!, which relies on
                // markCurrentMenuItemEnabled returning false when nothing is selected.
                // deleteCurrent is enabled only for file rows (parent not null), never for groups
                // or for an empty selection.
                it.copy(
                    markCurrent = it.markCurrent.copy(
                        enabled = markCurrentMenuItemEnabled(component.state.value),
                        onClick = { component.onRowCheckboxChange(component.state.value.selectedElement!!) },
                    ),
                    unmarkCurrent = it.unmarkCurrent.copy(
                        enabled = if (component.state.value.selectedElement?.parent == null) {
                            // A null selection also takes this branch, because ?.parent yields
                            // null.
                            component.state.value.checkedGroups.contains(component.state.value.selectedElement)
                        } else {
                            // Example: a selected file row that is in checkedRows enables
                            // unmarkCurrent, and markCurrentMenuItemEnabled then returns false for
                            // it.
                            component.state.value.checkedRows.contains(component.state.value.selectedElement)
                        },
                        onClick = { component.onRowCheckboxChange(component.state.value.selectedElement!!) }
                    ),
                    deleteCurrent = it.deleteCurrent.copy(
                        enabled = component.state.value.selectedElement?.parent != null,
                        onClick = { component.setShowDeleteCurrentConfirmationDialog(true) },
                    ),
                    markAll = it.markAll.copy(
                        enabled = markAllMenuItemEnabled(component.state.value),
                        onClick = { component.checkAll() }
                    ),
                    unmarkAll = it.unmarkAll.copy(
                        enabled = component.state.value.checkedRows.isNotEmpty(),
                        onClick = { component.uncheckAll() }
                    ),
                    deleteSelected = it.deleteSelected.copy(
                        // Deleting checked items is enabled while any row is checked, whatever the
                        // selection.
                        enabled = component.state.value.checkedRows.isNotEmpty(),
                        onClick = { component.setShowDeleteCheckedConfirmationDialog(true) }
                    )
                )
            }
        }

        /**
         * Disabled exactly when isAllSelected() reports that everything is already checked.
         */
        private fun markAllMenuItemEnabled(state: ExpandableListState) = !state.isAllSelected()

        // Groups (no parent) are checked via checkedGroups, files via checkedRows
        private fun markCurrentMenuItemEnabled(state: ExpandableListState) = if (state.selectedElement == null) false else {
            // Example: a selected group that is not in checkedGroups gives true, so it can be
            // marked.
            if (state.selectedElement?.parent == null) {
                !state.checkedGroups.contains(state.selectedElement)
            } else {
                !state.checkedRows.contains(state.selectedElement)
            }
        }
    }
}
