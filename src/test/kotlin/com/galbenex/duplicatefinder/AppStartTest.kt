package com.galbenex.duplicatefinder

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.galbenex.duplicatefinder.ui.screens.Navigation
import org.junit.Rule
import org.junit.Test

class AppStartTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startsOnFolderSelectionWithThreeMenus() {
        val navigation = onEventThread { Navigation(DefaultComponentContext(LifecycleRegistry())) }
        rule.setContent {
            Column {
                CustomTopMenuBar(MainViewModel.menuOptionsFlow)
                navigation.screen()
            }
        }
        listOf("Файл", "Поиск", "Помощь").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Добавьте в этот список папки с эталонными файлами").assertExists()
        rule.onNodeWithText("Run").assertIsNotEnabled()
    }
}
