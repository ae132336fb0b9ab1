package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow

/*
 * Cells shared by HeaderRow, GroupOperationsHeader and the rows of the expandable list, so that
 * their columns line up. Each cell takes its width from the modifier it is given.
 */

@Composable
fun ArrowColumn(modifier: Modifier, imageVector: ImageVector) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(imageVector = imageVector, contentDescription = null)
    }
}

@Composable
fun CheckboxColumn(
    modifier: Modifier,
    checkboxModifier: Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = checkboxModifier)
    }
}

@Composable
fun FilePathColumn(modifier: Modifier, filePath: String) {
    Column(modifier = modifier) {
        Text(text = filePath, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun DuplicatesCountColumn(modifier: Modifier, text: String, color: Color) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = text, color = color)
    }
}

/**
 * A right-aligned cell in the smaller caption style, so sizes and dates fit their narrow columns.
 */
@Composable
fun ValueColumn(modifier: Modifier, value: @Composable ColumnScope.() -> Unit) {
    Column(modifier = modifier, horizontalAlignment = Alignment.End) {
        ProvideTextStyle(MaterialTheme.typography.caption) { value() }
    }
}
