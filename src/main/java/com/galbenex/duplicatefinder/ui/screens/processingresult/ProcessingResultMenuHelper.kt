/*
 * Sets the shared menu for the processing-result screen with a single MenuStateHolder.update call
 * that copies the current state. New search, register, settings, exit, about and manual are
 * enabled. Pause and every mark, unmark and delete entry are disabled. The new-search handler
 * reads the global navigation when it is clicked, not when the menu is set, so it uses whatever
 * navigation is current at that moment.
 */
package com.galbenex.duplicatefinder.ui.screens.processingresult

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.util.openInBrowser

class ProcessingResultMenuHelper {

    companion object {
        fun initMainMenu(component: ProcessingResultComponent) {
            // Entries not named here, and any properties not set on the named entries, keep their
            // current values because each one is copied from the existing state.
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        enabled = true,
                        onClick = {
                            val globalState = GlobalStateHolder.globalState.value
                            globalState.navigation?.gotoFolderSelection()
                        }
                    ),
                    pause = it.pause.copy(
                        title = "Остановить поиск",
                        enabled = false,
                    ),
                    markAll =  it.markAll.copy(
                        enabled = false,
                    ),
                    unmarkAll =  it.unmarkAll.copy(
                        enabled = false,
                    ),
                    markCurrent =  it.markCurrent.copy(
                        enabled = false,
                    ),
                    unmarkCurrent =  it.unmarkCurrent.copy(
                        enabled = false,
                    ),
                    deleteCurrent =  it.deleteCurrent.copy(
                        enabled = false,
                    ),
                    deleteSelected =  it.deleteSelected.copy(
                        enabled = false,
                    ),
                    register = it.register.copy(
                        enabled = true,
                        onClick = { GlobalStateHolder.showRegisterDialog() }
                    ),
                    settings = it.settings.copy(
                        enabled = true,
                    ),
                    exit =  it.exit.copy(
                        enabled = true,
                        onClick = it.exit.onClick
                    ),
                    about = it.about.copy(
                        enabled = true,
                        onClick = { GlobalStateHolder.showAboutDialog() }
                    ),
                    showManual = it.showManual.copy(
                        enabled = true,
                        onClick = { openInBrowser("https://docs.example/dfmanual.html") }
                    )
                )

            }
        }
    }

}
