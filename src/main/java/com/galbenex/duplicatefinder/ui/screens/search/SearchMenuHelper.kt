/*
 * Sets the shared menu state for the search screen and wires its actions to a SearchComponent.
 * Each method rewrites the current MenuStateHolder value with copy, so any item it does not name
 * keeps its previous settings. initMainMenu lays out the whole menu for a running search. forPause
 * and forUnpause then change only the new-search and pause items, so they rely on initMainMenu
 * having run first.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import com.galbenex.duplicatefinder.ui.menu.MenuOption
import com.galbenex.duplicatefinder.ui.menu.MenuOptions
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder

class SearchMenuHelper {
    companion object {
        /**
         * During a search only pause, exit and about are enabled. newSearch stays disabled but is
         * already wired to onInterrupt, and pause keeps whatever title it had before.
         */
        fun initMainMenu(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        enabled = false,
                        onClick = component::onInterrupt
                    ),
                    register = it.register.copy(enabled = false),
                    exit = it.exit.copy(enabled = true),
                    pause = it.pause.copy(enabled = true, onClick = {
                        component.onPauseClick()
                    }),
                    startSearch = it.startSearch.copy(enabled = false),
                    markCurrent = it.markCurrent.copy(enabled = false),
                    unmarkCurrent = it.unmarkCurrent.copy(enabled = false),
                    markAll = it.markAll.copy(enabled = false),
                    unmarkAll = it.unmarkAll.copy(enabled = false),
                    deleteCurrent = it.deleteCurrent.copy(enabled = false),
                    deleteSelected = it.deleteSelected.copy(enabled = false),
                    stopDeletion = it.stopDeletion.copy(enabled = false),
                    showManual = it.showManual.copy(enabled = false),
                    about = it.about.copy(enabled = true),
                )
            }
        }

        /**
         * After pausing, new search becomes clickable to interrupt the search, and the pause item
         * is retitled to resume it.
         */
        fun forPause(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(
                        enabled = true,
                        onClick = component::onInterrupt
                    ),
                    pause = it.pause.copy(
                        enabled = true,
                        title = "Возобновить поиск",
                        onClick = component::onPauseClick,
                    ),
                )
            }
        }

        /**
         * Undoes forPause: new search is disabled again and the pause item is retitled to stop the
         * search.
         */
        fun forUnpause(component: SearchComponent) {
            MenuStateHolder.update {
                it.copy(
                    newSearch = it.newSearch.copy(enabled = false, onClick = component::onInterrupt),
                    pause = it.pause.copy(
                        enabled = true, title = "Остановить поиск", onClick = component::onPauseClick),
                )
            }
        }
    }
}
