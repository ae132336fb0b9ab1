/*
 * Puts the application menu into its scan-results configuration with one MenuStateHolder.update.
 * New search is enabled and wired to navigation. Start, pause and settings are disabled. Register,
 * manual, about and exit are enabled.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import javax.swing.SwingUtilities

class ScanResultMenuHelper {
    companion object {
        fun initMainMenu(component: ScanResultComponent) {
            // Each copy keeps every other field of its menu entry, so only the enabled flags and
            // the new-search onClick change.
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        enabled = true,
                        onClick = {
                            SwingUtilities.invokeLater {
                                GlobalStateHolder.globalState.value.navigation
                                    ?.gotoFolderSelection()
                            }
                        }
                    ),
                    startSearch = it.startSearch.copy(enabled = false),
                    pause = it.pause.copy(enabled = false),
                    register = it.register.copy(enabled = true),
                    settings = it.settings.copy(enabled = false),
                    showManual = it.showManual.copy(enabled = true),
                    about = it.about.copy(enabled = true),
                    exit = it.exit.copy(enabled = true)
                )
            }
        }
    }
}
