package com.galbenex.duplicatefinder.ui.screens.process

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.util.openInBrowser

class ProcessingMenuHelper {
    companion object {
        /**
         * Resets the shared menu for the processing screen, leaving only New search and Exit
         * enabled.
         */
        fun initMainMenu(component: ProcessComponent) {
            // New search goes to folder selection. Exit keeps its existing handler. The manual entry
            // stays disabled but still gets its click handler.
            MenuStateHolder.update { menu ->
                menu.copy(newSearch = menu.newSearch.copy(enabled = true, onClick = {
                    GlobalStateHolder.globalState.value.navigation?.gotoFolderSelection()
                }),
                    settings = menu.settings.copy(enabled = false),
                    register = menu.register.copy(enabled = false),
                    pause = menu.pause.copy(enabled = false, title = "Остановить поиск"),
                    markCurrent = menu.markCurrent.copy(enabled = false),
                    unmarkCurrent = menu.unmarkCurrent.copy(enabled = false),
                    markAll = menu.markAll.copy(enabled = false),
                    unmarkAll = menu.unmarkAll.copy(enabled = false),
                    deleteCurrent = menu.deleteCurrent.copy(enabled = false),
                    deleteSelected = menu.deleteSelected.copy(enabled = false),
                    showManual = menu.showManual.copy(enabled = false, onClick = {
                        openInBrowser("https://manual.example/dfmanual.html")
                    }),
                    about = menu.about.copy(enabled = false),
                    exit = menu.exit.copy(enabled = true, onClick = menu.exit.onClick))
            }
        }
    }
}
