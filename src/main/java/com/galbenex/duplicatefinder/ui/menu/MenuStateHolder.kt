/*
 * Keeps one shared MenuOptions value, starting from its defaults, as a read-only StateFlow for
 * observers; update applies a transform to the current value and publishes the result.
 */
package com.galbenex.duplicatefinder.ui.menu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object MenuStateHolder {

    private val _menuOptions = MutableStateFlow(createInitialOptions())
    val menuOptions: StateFlow<MenuOptions> =
        _menuOptions.asStateFlow()

    private fun createInitialOptions(): MenuOptions =
        MenuOptions()

    /**
     * The transform gets the current options and must return the whole new value, for example a
     * copy with some fields changed.
     */
    fun update(
        transform: (MenuOptions) -> MenuOptions
    ) {
        val currentState = _menuOptions.value
        val newState = transform(currentState)
        _menuOptions.value = newState
    }
}
