/*
 * Fixed labels for the registration dialog, written as composables so the dialog can place them
 * directly into its button and field slots.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Texts of RegistrationDialogContent.
 */
@Composable
fun SerialNumberText(serialNumber: String) {
    Text("Серийный номер: $serialNumber")
}

@Composable
fun RegistrationKeyLabel() {
    Text("Регистрационный ключ")
}

@Composable
fun CancelButtonText() {
    Text("Отмена")
}

@Composable
fun RegisterButtonText() {
    Text("Зарегистрировать")
}
