/*
 * Builds the root component. On construction it writes the exit, manual, about and register click
 * handlers into the shared menu state and leaves every enabled flag as it is. newSearch goes to
 * folder selection through the global navigation and does nothing when that navigation is null.
 */
package com.galbenex.duplicatefinder.ui.screens.root

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.menu.MenuStateHolder
import com.galbenex.duplicatefinder.util.openInBrowser
import com.arkivanov.decompose.ComponentContext

class RootComponentImpl(
    componentContext: ComponentContext,
    override val onExit: () -> Unit,
): ComponentContext by componentContext, RootComponent {

    init {
        MenuStateHolder.update {
            it.copy(
                exit = it.exit.copy(
                    onClick = onExit
                ),
                showManual = it.showManual.copy(
                    onClick = { openInBrowser("https://docs.example/dfmanual.html") }
                ),
                about = it.about.copy(
                    onClick = { GlobalStateHolder.showAboutDialog() },
                ),
                register = it.register.copy(
                    onClick = { GlobalStateHolder.showRegisterDialog() }
                )
            )
        }
    }

    override fun newSearch() {
        val globalState = GlobalStateHolder.globalState.value
        globalState.navigation?.gotoFolderSelection()
    }

}
