/*
 * Shows a node's size as right-aligned text in the given color, formatting the byte count of its
 * value with the shared formatter.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.galbenex.duplicatefinder.ui.screens.scanresult.Node
import com.galbenex.duplicatefinder.util.FormattingUtils

@Composable
internal fun ColumnScope.SizeText(
    element: Node,
    textColor: Color
)
{
    // Unlike the similarity column, this has no empty case: every node shows a size.
    Text(
        text = FormattingUtils.formatFileSize(
            element.value.sizeInBytes
        ),
        color = textColor,
        textAlign = TextAlign.End
    )
}
