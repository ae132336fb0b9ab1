/*
 * Draws a 1 dp wide vertical strip, white unless another colour is passed, stretched to the full
 * height its parent allows.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A thin box to be used as whitespace.
 */
@Composable
fun DividerSpacer(bkgColor: Color = Color.White) {

    // The background comes after the size modifiers, so the colour fills exactly the 1 dp by
    // full-height area.
    Spacer(
        Modifier
            .width(1.dp)
            .fillMaxHeight()
            .background(bkgColor)
    )

}
