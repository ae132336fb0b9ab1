package com.galbenex.duplicatefinder.ui.screens.search

import com.galbenex.duplicatefinder.ui.menu.MenuOption
import com.galbenex.duplicatefinder.ui.menu.MenuOptions
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder

class SearchMenuHelper {
    companion object {
        /**
         * Running-search menu: only pause, exit and about are enabled. New search is wired to
         * interrupt but stays disabled until paused.
         */
        fun initMainMenu(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        isEnabled = false,
                        onClick = component::onInterrupt
                    ),
                    register = it.register.copy(isEnabled = false),
                    exit = it.exit.copy(isEnabled = true),
                    pause = it.pause.copy(isEnabled = true, onClick = {
                        component.onPauseClick()
                    }),
                    startSearch = it.startSearch.copy(isEnabled = false),
                    markCurrent = it.markCurrent.copy(isEnabled = false),
                    unmarkCurrent = it.unmarkCurrent.copy(isEnabled = false),
                    markAll = it.markAll.copy(isEnabled = false),
                    unmarkAll = it.unmarkAll.copy(isEnabled = false),
                    deleteCurrent = it.deleteCurrent.copy(isEnabled = false),
                    deleteSelected = it.deleteSelected.copy(isEnabled = false),
                    stopDeletion = it.stopDeletion.copy(isEnabled = false),
                    showManual = it.showManual.copy(isEnabled = false),
                    about = it.about.copy(isEnabled = true),
                )
            }
        }

        /**
         * While paused, new search becomes enabled and interrupts the paused search. Pause is
         * relabeled to resume. Other items keep their earlier state.
         */
        fun forPause(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        isEnabled = true,
                        onClick = component::onInterrupt
                    ),
                    pause = it.pause.copy(
                        isEnabled = true,
                        text = "Возобновить поиск",
                        onClick = component::onPauseClick,
                    ),
                )
            }
        }

        /**
         * Reverses forPause: new search is disabled again and the pause label returns to stopping
         * the search.
         */
        fun forUnpause(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(isEnabled = false, onClick = component::onInterrupt),
                    pause = it.pause.copy(
                        isEnabled = true, text = "Остановить поиск", onClick = component::onPauseClick),
                )
            }
        }
    }
}
