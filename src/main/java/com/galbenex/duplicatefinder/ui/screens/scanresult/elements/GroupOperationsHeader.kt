/*
 * Draws a light gray header row for acting on a group of scan results, sized by the shared
 * ColumnWidth weights. An invisible arrow slot and a divider always come first. When
 * groupOperationVisible is true, a delete icon and the stateText follow, and tapping the icon
 * calls onClick.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The caller owns all state. The header only reads the flag and the text and reports taps on the
 * icon through onClick.
 */
@Composable
fun GroupOperationsHeader(
    modifier: Modifier,
    groupOperationVisible: Boolean,
    stateText: String,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.LightGray)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // alpha(0f) hides the arrow but keeps its measured size, so the slot still takes its
        // space. With fill = false the weight only caps the width, and wrapContentSize lets it
        // shrink to the icon.
        ArrowColumn(
            Modifier.weight(ColumnWidth.ARROW.weight, false)
                .wrapContentSize()
                .alpha(0f), // Иконка скрыта
            Icons.Default.KeyboardArrowDown
        )
        DividerSpacer(Color.LightGray)
        // When the flag is false, the row shows only the empty arrow slot and a divider over the
        // gray background.
        if (groupOperationVisible) {
            // Only the icon is clickable, so taps elsewhere in the column or row do nothing.
            Column(
                modifier = Modifier
                    .weight(ColumnWidth.CHECKBOX.weight, false)
                    .align(Alignment.CenterVertically)  // Центрирование колонки по вертикали
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,  // Расположение иконки сверху
                horizontalAlignment = Alignment.Start
            ) {
                // Иконка корзины
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Удалить выбранное",
                    modifier = Modifier.size(28.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable { onClick() },
                    tint = Color.DarkGray
                )
            }
            DividerSpacer(Color.LightGray)
            // This weight keeps the default fill = true, so this column takes its full weighted
            // share of whatever width the other columns leave.
            FilePathColumn(
                modifier = Modifier.weight(ColumnWidth.FILEPATH.weight)
                    .align(Alignment.CenterVertically)  // Центрирование колонки по вертикали
                    .padding(horizontal = 8.dp),
                filePath = stateText
            )
        }
    }
}
