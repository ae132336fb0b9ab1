package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Texts of the dialog that confirms removing a folder from an InitialPanel list.
 */
@Composable
fun ConfirmationDialogTitle() {
    Text("Подтверждение")
}

@Composable
fun ConfirmationDialogText() {
    Text("Удалить папку из списка?")
}

@Composable
fun ConfirmationDialogConfirmText() {
    Text("Удалить")
}

@Composable
fun ConfirmationDialogDismissText() {
    Text("Отмена")
}
