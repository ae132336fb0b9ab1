/*
 * Draws an image box filling its parent and overlays a bottom-right row of floating action
 * buttons, one per ButtonInfo entry, each calling that entry's onClick and showing its icon.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp

@Composable
fun ImageWithCaptionAndButton(  image: ImageBitmap?, caption: String, description: String?, pathString: String?, modifier: Modifier = Modifier, buttonList: List<ButtonInfo>) {
    // The caller's modifier goes only to ImageBox, not this full-size Box, so the button row
    // aligns to the Box's bottom-right corner regardless of how the image is sized.
    Box (modifier = Modifier.fillMaxSize()) {
        ImageBox(image, caption, description, pathString, modifier)
        Row (modifier = Modifier.align(alignment = Alignment.BottomEnd)) {
            // Buttons are only shown once an image is available
            if (image != null) {
                buttonList.forEach {
                    // Padding applied after size(66.dp) shrinks each button to 46dp inside a 66dp
                    // slot; an empty buttonList draws no buttons.
                    FloatingActionButton(
                        onClick = { it.onClick() },
                        modifier = Modifier
                            .size(66.dp)
                            .padding(10.dp)
                    ) {
                        Icon(
                            imageVector = it.icon,
                            contentDescription = it.contentDescription,
                        )
                    }
                }
            }
        }
    }
}
