/*
 * Shows a message centred over the whole available area, with a floating back-arrow button in the
 * bottom-end corner that calls onButtonClick. The Row holds one full-size Box, which layers the
 * button over the message.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun EmptySearchResult(text: String, onButtonClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // TopStart is only the default position, since both children set their own align.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart)
        {
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.Center),
                fontSize = 18.sp,
            )

            // The padding comes after align, so the button sits 16 dp in from the bottom and end
            // edges.
            FloatingActionButton(
                onClick = { onButtonClick() },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp),
            ) {
                Icon(Icons.Filled.ArrowBack, "Add item")
            }
        }
    }
}
