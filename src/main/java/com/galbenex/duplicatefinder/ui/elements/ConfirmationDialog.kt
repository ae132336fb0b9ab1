/*
 * Wraps a Material AlertDialog as a yes/no confirmation. The title always comes from
 * ConfirmationDialogTitle, and only the message and the two button labels vary per caller.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Asks the message; the confirm button calls onConfirm, the dismiss button and a dismissal call
 * onDismiss.
 */
@Composable
fun ConfirmationDialog(
    message: String,
    confirmButtonText: String = "Ок",
    dismissButtonText: String = "Отмена",
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Clicking outside the dialog and pressing the dismiss button both go to onDismiss, so callers
    // handle a cancel in one place.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(confirmButtonText) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(dismissButtonText) }
        },
        title = { ConfirmationDialogTitle() },
        text = { Text(message) }
    )
}
