/*
 * Builds a mode picker from an outlined button and a dropdown in one Box. The button shows the
 * current UsingMode and the dropdown lists every mode. Only the open/closed flag lives here; the
 * selected mode stays with the caller, who must pass the new value back in for the button text to
 * change.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode

/**
 * Shows the selected mode's name; a click opens the list of all modes, and picking one hands it to
 * onModeSelected.
 */
@Composable
fun ExposeDropdownMenu(selectedMode: UsingMode, onModeSelected: (UsingMode) -> Unit) {
    // The flag is remembered locally rather than hoisted, so it survives recomposition but resets
    // to closed when the picker leaves and re-enters the composition.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier.padding(horizontal = 8.dp)) {
        OutlinedButton(onClick = { expanded = true }) {
            Text(selectedMode.modeName)
            Icon(Icons.Default.ArrowDropDown, contentDescription = "Выбрать режим")
        }
        // Sharing the Box with the button anchors the menu at the button's position.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Every entry is listed, including the current one, so picking the selected mode again
            // still calls onModeSelected.
            UsingMode.entries.forEach { mode ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onModeSelected(mode)
                }) {
                    Text(mode.modeName)
                }
            }
        }
    }
}
