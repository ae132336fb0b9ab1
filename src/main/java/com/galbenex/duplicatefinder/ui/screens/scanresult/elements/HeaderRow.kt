/*
 * Draws the light gray header line of the scan-result table, with column titles in cells that take
 * their widths from the shared ColumnWidth weights. Only the checkbox responds to input, and its
 * state is owned by the caller. The similarity column appears only while the global
 * findSimilarPictures flag is set.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.checkboxScale

/**
 * The header checkbox keeps no state of its own. It shows initialHeaderCheckBoxChecked and reports
 * every toggle through onClick, throwing away the new Boolean. The caller must update the flag and
 * recompose before the box looks different.
 */
@Composable
fun HeaderRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    initialHeaderCheckBoxChecked: Boolean,
) {
    // Cells with fill = false, such as the arrow, checkbox and date cells, may end up narrower
    // than their weighted share. Cells with fill = true take their full share of the width that is
    // left.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.LightGray)
            .padding(vertical = 4.dp, horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Invisible arrow keeps the header columns aligned with the rows below
        ArrowColumn(
            modifier = Modifier
                .weight(ColumnWidth.ARROW.weight, fill = false)
                .wrapContentSize(Alignment.Center, unbounded = false)
                .alpha(0f),
            imageVector = Icons.Default.KeyboardArrowDown,
        )

        DividerSpacer()

        // The wrapper lambda is remembered with onClick as its key. It is rebuilt only when a
        // different onClick is passed in, not on every recomposition.
        CheckboxColumn(
            modifier = Modifier
                .weight(ColumnWidth.CHECKBOX.weight, fill = false)
                .align(Alignment.CenterVertically),
            checkboxModifier = Modifier.scale(checkboxScale),
            checked = initialHeaderCheckBoxChecked,

            onCheckedChange = remember(onClick) {
                { _ -> onClick() }
            }
        )

        DividerSpacer()

        FilePathColumn(
            modifier = Modifier
                .weight(ColumnWidth.FILEPATH.weight)
                .align(Alignment.CenterVertically)
                .padding(horizontal = 8.dp),
            filePath = "Путь к файлу"
        )

        DividerSpacer()

        DuplicatesCountColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(ColumnWidth.COUNT.weight)
                .align(Alignment.CenterVertically),
            text = "Дубликатов",
            color = Color.Black
        )

        // The divider and the similarity cell are added or left out together. With the flag off,
        // the remaining weighted cells split the freed width. The cell always shows the fixed text
        // 80%.
        if (GlobalStateHolder.globalState.value.findSimilarPictures) {
            DividerSpacer()

            ValueColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(ColumnWidth.SIMILARITY.weight)
                    .align(Alignment.CenterVertically),
                value = { Text("80%") }
            )
        }

        DividerSpacer()

        ValueColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(ColumnWidth.FILESIZE.weight)
                .align(Alignment.CenterVertically),
            value = { Text("Размер") }
        )

        DividerSpacer()

        // The title is centered horizontally inside this column, overriding the column's Start
        // alignment.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(ColumnWidth.DATE.weight, fill = false)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Изменён", modifier = Modifier.align(Alignment.CenterHorizontally))
        }

        // This empty 20 dp cell has no weight, so it is measured before the weighted cells. It
        // always reserves that space at the right edge.
        Column(
            modifier = Modifier.width(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {}
    }
}
