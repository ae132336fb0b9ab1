package com.galbenex.duplicatefinder

import com.galbenex.duplicatefinder.ui.menu.MenuOptions
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the main window shows: the menu bar's state and the messages for its snackbar.
 */
object MainViewModel {
    val menuOptionsFlow: StateFlow<MenuOptions> = MenuStateHolder.menuOptions

    val messageFlow: SharedFlow<String> = MutableSharedFlow()
}
