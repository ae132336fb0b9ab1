/*
 * Composable UI that shows a card with a title, a scrolling list of folders and an add button,
 * plus a dialog to confirm removing a folder. Clicking a row stores that folder and raises a flag.
 * The flag makes ConfirmationDialog draw an AlertDialog, and confirming passes the stored folder
 * to onDeleteClick. Adding is handed straight to onAddClick. The flag and the selected folder live
 * in InitialPanel and are shared by the row click handlers and the dialog callbacks.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.model.FolderInfo

@Composable
fun InitialPanel(
    text: String,
    items: List<FolderInfo>,
    onAddClick: () -> Unit,
    onDeleteClick: (FolderInfo) -> Unit,
    modifier: Modifier
) {

    // Held with remember, so it lasts across recompositions; it alone decides whether
    // ConfirmationDialog draws anything.
    var showDialog by remember { mutableStateOf(false) }
    // Null while no removal is pending.
    val currentElement = remember { mutableStateOf<FolderInfo?>(null) }

    Card(modifier = modifier, elevation = 10.dp) {
        // The caller's modifier is applied here as well as on the Card, so any padding or size it
        // carries takes effect on both.
        Column(modifier = modifier) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(Modifier.height(8.dp))
            // weight(1f) gives the list whatever height remains after the title, spacer and button
            // row, so the button stays visible as the list grows.
            LazyColumn(
                modifier = Modifier.weight(1f)
            ) {
                // Paths must be unique within items, because the lazy list rejects duplicate keys;
                // keying by path also keeps each row's state tied to its folder when the list
                // changes.
                items(items, key = { it.path })
                { folder ->
                    // Selecting an entry remembers it and asks for confirmation before removal
                    InitialPanelItem(folder) {
                        currentElement.value = folder
                        showDialog = true
                    }
                }
            }
            Row(modifier = Modifier.align(Alignment.End)) {
                FloatingActionButton(
                    onClick = { onAddClick() },
                    modifier = Modifier
                        .size(66.dp)
                        .padding(10.dp),

                    ) {
                    InitialPanelFabIcon()
                }
            }
        }
    }
    // The dialog opens only after a row click has set currentElement, so onConfirm always has a
    // selected folder; it clears the selection only after handing it to onDeleteClick.
    ConfirmationDialog(
        showDialog = showDialog,
        onDismiss = { showDialog = false },
        onConfirm = {
            showDialog = false
            onDeleteClick(currentElement.value!!)
            currentElement.value = null
        }
    )
}

@Composable
fun ConfirmationDialog(
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // When false, nothing is composed, so the caller's flag alone controls visibility.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = {
                TextButton(onClick = { onConfirm() }) {
                    ConfirmationDialogConfirmText()
                }
            },
            dismissButton = {
                TextButton(onClick = { onDismiss() }) {
                    ConfirmationDialogDismissText()
                }
            },
            title = { ConfirmationDialogTitle() },
            text = { ConfirmationDialogText() }
        )
    }
}
