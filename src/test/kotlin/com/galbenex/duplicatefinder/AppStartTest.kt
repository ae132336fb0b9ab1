/*
 * Checks the program's first screen and its top menu bar through Compose UI tests. The first test
 * renders the menu bar above the current Navigation screen and expects three menu titles, the
 * reference-folder caption and a disabled Run button. The second drives the menu in two ways: by
 * clicking rendered items, and by calling onClick on MainViewModel.menuOptionsFlow directly. It
 * checks that the about and register flags turn on in GlobalStateHolder and that exit reaches the
 * root component's callback. Each dialog flag is hidden again after its check because
 * GlobalStateHolder is global.
 */
package com.galbenex.duplicatefinder

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.Navigation
import com.galbenex.duplicatefinder.ui.screens.root.RootComponentImpl
import kotlin.test.assertTrue
import org.junit.Rule
import org.junit.Test

class AppStartTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startsOnFolderSelectionWithThreeMenus() {
        // Built through onEventThread so Decompose creates its first screen on the Swing event
        // thread.
        val navigation = onEventThread { Navigation(DefaultComponentContext(LifecycleRegistry())) }
        rule.setContent {
            Column {
                CustomTopMenuBar(MainViewModel.menuOptionsFlow)
                navigation.screen()
            }
        }
        listOf("Файл", "Поиск", "Помощь").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Добавьте в этот список папки с эталонными файлами").assertExists()
        // Run is disabled because no folders have been added yet.
        rule.onNodeWithText("Run").assertIsNotEnabled()
    }

    @Test
    fun menusOpenTheManualAndTheDialogsAndExit() {
        var exited = false
        // The component is never stored: building it is what connects the menu's exit item to this
        // callback.
        RootComponentImpl(DefaultComponentContext(LifecycleRegistry())) { exited = true }
        rule.setContent { CustomTopMenuBar(MainViewModel.menuOptionsFlow) }

        rule.onNodeWithText("Помощь").performClick()
        // No browser here: the failure is logged and the program goes on.
        rule.onNodeWithText("Руководство").performClick()
        // Picking an item closes the menu, so it is opened again.
        rule.onNodeWithText("Помощь").performClick()
        rule.onNodeWithText("О программе").performClick()
        assertTrue(GlobalStateHolder.dialogState.value.aboutAppVisible)
        GlobalStateHolder.hideAboutDialog()

        // One menu open at a time: the Файл items are taken from the same menu state.
        val menu = MainViewModel.menuOptionsFlow.value
        menu.register.onClick()
        assertTrue(GlobalStateHolder.dialogState.value.registerVisible)
        GlobalStateHolder.hideRegisterDialog()
        menu.exit.onClick()
        assertTrue(exited)
    }
}
