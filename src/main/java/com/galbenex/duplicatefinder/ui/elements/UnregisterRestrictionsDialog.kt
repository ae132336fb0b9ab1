/*
 * Shows a two-button notice that an action is blocked in an unregistered copy. The title and
 * button texts are fixed, and only the message comes from the caller.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Tells that an operation needs a registered copy; onConfirm leads to how to register.
 */
@Composable
fun UnregisterRestrictionsDialog(message: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Clicking outside the dialog counts as closing it and calls onDismiss, the same as the close
    // button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("Как зарегистрировать") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Закрыть") }
        },
        title = { Text("Незарегистрированная версия") },
        text = { Text(message) }
    )
}
