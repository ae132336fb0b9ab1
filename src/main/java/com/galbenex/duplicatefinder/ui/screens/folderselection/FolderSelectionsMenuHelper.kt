/*
 * Sets the shared menu to its folder-selection layout. New Search calls the component's reset, and
 * settings, exit, register and about are enabled. Pause is retitled and disabled, and the manual
 * item opens a web page in the browser. This runs from the component's init and again from reset.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.util.openInBrowser

class FolderSelectionsMenuHelper {
    companion object {

        fun initMainMenu(component: FolderSelectionComponent) {
            MenuStateHolder.update { state ->
                state.copy(
                    newSearch = state.newSearch.copy(
                        enabled = true,
                        onClick = {
                            component.reset()
                        }
                    ),
                    settings = state.settings.copy(
                        enabled = true
                    ),
                    exit = state.exit.copy(
                        enabled = true,
                        onClick = state.exit.onClick
                    ),
                    pause = state.pause.copy(title = "Остановить поиск", enabled = false),
                    showManual = state.showManual.copy(
                        onClick = {
                            openInBrowser("https://vendor.example/dfmanual.html")
                        }
                    ),
                    register = state.register.copy(enabled = true),
                    about = state.about.copy(enabled = true)
                )
            }
        }
    }
}
