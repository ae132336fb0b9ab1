package com.galbenex.duplicatefinder.ui.screens.process

import com.galbenex.duplicatefinder.state.GlobalState
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.util.openInBrowser

class ProcessingMenuHelper {
    companion object {
        /**
         * Resets the shared menu for the processing screen, leaving only New search and Exit
         * visible.
         */
        fun initMainMenu(component: ProcessComponent) {
            // New search goes to folder selection, and the cast throws if the global state is not
            // a GlobalState. Exit keeps its existing handler. The manual entry stays hidden but
            // still gets its click handler.
            MenuStateHolder.update { menu ->
                menu.copy(newSearch = menu.newSearch.copy(visible = true, onClick = {
                    (GlobalStateHolder.globalState.value as GlobalState).navigation?.gotoFolderSelection()
                }),
                    settings = menu.settings.copy(visible = false),
                    register = menu.register.copy(visible = false),
                    pause = menu.pause.copy(visible = false, label = "Остановить поиск"),
                    markCurrent = menu.markCurrent.copy(visible = false),
                    unmarkCurrent = menu.unmarkCurrent.copy(visible = false),
                    markAll = menu.markAll.copy(visible = false),
                    unmarkAll = menu.unmarkAll.copy(visible = false),
                    deleteCurrent = menu.deleteCurrent.copy(visible = false),
                    deleteSelected = menu.deleteSelected.copy(visible = false),
                    showManual = menu.showManual.copy(visible = false, onClick = {
                        openInBrowser("https://manual.example/dfmanual.html")
                    }),
                    about = menu.about.copy(visible = false),
                    exit = menu.exit.copy(visible = true, onClick = menu.exit.onClick))
            }
        }
    }
}
