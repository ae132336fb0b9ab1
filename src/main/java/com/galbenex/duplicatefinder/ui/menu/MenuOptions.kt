package com.galbenex.duplicatefinder.ui.menu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings

/**
 * Менюшки
 */
data class MenuOptions(
    val newSearch: MenuOption = MenuOption(
        title = "Новый поиск",
        iconVector = Icons.Default.Search,
        enabled = true,
        onClick = {},
    ),
    val settings: MenuOption = MenuOption(
        title = "Настройки",
        iconVector = Icons.Default.Settings,
        enabled = true,
        onClick = {},
    ),
    val register: MenuOption = MenuOption(
        title = "Зарегистрировать",
        iconVector = Icons.Default.AccountBox,
        enabled = true,
        onClick = {},
    ),
    var exit: MenuOption = MenuOption(
        title = "Выход",
        iconVector = Icons.Default.Close,
        enabled = true,
        onClick = {},
    ),

    val startSearch: MenuOption = MenuOption(
        title = "Начать поиск",
        iconVector = Icons.Default.PlayArrow,
        enabled = false,
        onClick = {},
    ),
    val pause: MenuOption = MenuOption(
        title = "Остановить поиск",
        iconVector = Icons.Filled.Pause,
        enabled = false,
        onClick = {},
    ),
    val markCurrent: MenuOption = MenuOption(
        title = "Отметить текущий",
        iconVector = Icons.Default.Check,
        enabled = false,
        onClick = {},
    ),
    val unmarkCurrent: MenuOption = MenuOption(
        title = "Снять отметку с текущего",
        iconVector = Icons.Default.Clear,
        enabled = false,
        onClick = {},
    ),
    val markAll: MenuOption = MenuOption(
        title = "Отметить все",
        iconVector = Icons.Default.RadioButtonChecked,
        enabled = false,
        onClick = {},
    ),
    val unmarkAll: MenuOption = MenuOption(
        title = "Снять отметку со всех",
        iconVector = Icons.Default.RadioButtonUnchecked,
        enabled = false,
        onClick = {},
    ),
    val deleteCurrent: MenuOption = MenuOption(
        title = "Удалить текущий",
        iconVector = Icons.Default.Delete,
        enabled = false,
        onClick = {},
    ),
    val deleteSelected: MenuOption = MenuOption(
        title = "Удалить отмеченные",
        iconVector = Icons.Default.DeleteSweep,
        enabled = false,
        onClick = {},
    ),
    val stopDeletion: MenuOption = MenuOption(
        title = "Остановить удаление",
        enabled = false,
        onClick = {},
    ),

    val showManual: MenuOption = MenuOption(
        title = "Руководство",
        iconVector = Icons.Default.Home,
        enabled = true,
        onClick = {},
    ),
    val about: MenuOption = MenuOption(
        title = "О программе",
        iconVector = Icons.Default.Info,
        enabled = true,
        onClick = {},
    ),

    val modeAgainstStorage: MenuOption = MenuOption(
        title = "По эталону",
        iconVector = Icons.Default.Info,
        enabled = true,
        onClick = {},
    ),
    val modeSingleFolder: MenuOption = MenuOption(
        title = "В папке",
        iconVector = Icons.Default.Info,
        enabled = true,
        onClick = {},
    ),
)
