/*
 * Shows a node's similarity as right-aligned percentage text in the given color, or as empty text
 * when the node has no data.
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
internal fun ColumnScope.SimilarityText(
    element: Node,
    textColor: Color
)
{
    // A node without data gets an empty string instead of a percentage.
    Text(
        text = if (element.data == null)
        {
            ""
        }
        else
        {
            // The null check above covers only data, so a null similarity still throws here.
            FormattingUtils.formatPercents(
                element.data?.similarity!!
            )
        },
        color = textColor,
        textAlign = TextAlign.End
    )
}
