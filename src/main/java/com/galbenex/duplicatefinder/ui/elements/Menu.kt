/*
 * Renders a title that opens a dropdown built from MenuOption entries, drawing each entry as a
 * divider, a gray header or a clickable item. One remembered flag holds whether the list is open:
 * clicking the title sets it, and dismissing the menu or choosing an enabled item clears it.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galbenex.duplicatefinder.ui.menu.MenuOption

@Composable
fun MenuButton(title: String, options: List<MenuOption>) {
    // Held with remember, so the open state survives recomposition and belongs to this MenuButton
    // call alone; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            modifier = Modifier
                .clickable(onClick = { expanded = true })
                .padding(horizontal = 12.dp, vertical = 8.dp),
            text = title,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif
            ),
        )
        // Anchored to the enclosing Box, so it opens under the title. Picking an item or
        // dismissing the menu closes it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Entries are drawn in list order; an empty list gives a menu with no rows.
            options.forEach { entry ->
                when {
                    // Separator is tested before header, so an entry with both flags set is drawn
                    // as a divider and its title is not shown.
                    entry.isSeparator -> Divider()
                    // Headers have no click handler, so they cannot be picked and do not close the
                    // menu.
                    entry.isHeader -> Text(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            text = entry.title,
                            color = Color.Gray,
                            fontWeight = FontWeight.Bold,
                        )
                    else -> {
                        // Gray marks a disabled item; Unspecified lets the text use the menu's
                        // default content color.
                        val contentColor = if (entry.enabled) Color.Unspecified else Color.Gray
                        // The flag is cleared before entry.onClick runs, so the menu closes as the
                        // choice is handled; disabled items never call this handler.
                        DropdownMenuItem(
                            onClick = {
                                expanded = false
                                entry.onClick()
                            },
                            content = { Text(text = entry.title, color = contentColor) },
                            enabled = entry.enabled
                        )
                    }
                }
            }
        }
    }
}
