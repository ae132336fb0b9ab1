/*
 * Shows a fixed-width, non-resizable dialog window with the app logo, version, a clickable site
 * text and an OK button. The window height comes from the AWT screen height in pixels, converted
 * to dp through the current Compose density. Both the window's close request and the OK button
 * call the same onClose callback, and the caller must stop composing AboutDialog for the window to
 * disappear.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import com.galbenex.duplicatefinder.util.openInBrowser
import java.awt.Toolkit
import java.io.ByteArrayInputStream
import unnamed.AppConfig

@Composable
fun AboutDialog(onClose: () -> Unit) {
    val screenHeightPx = Toolkit.getDefaultToolkit().screenSize.height
    val density = LocalDensity.current
    // For example, a 1080 px screen at density 2.0 gives 1080 × 0.8 = 864 px, truncated by toInt
    // and then converted to 432 dp.
    val dialogHeightDp = with(density) { (screenHeightPx * 0.8f).toInt().toDp() } // 80% высоты экрана

    DialogWindow(
        onCloseRequest = onClose,
        title = "О программе: ${AppConfig.APP_NAME}",
        state = rememberDialogState(size = DpSize(400.dp, dialogHeightDp)),
        resizable = false
    ) {
        // Загрузка логотипа через resources
        val logo = remember {
            // A missing resource makes useResource throw, so the dialog fails to open. The use
            // block closes the stream once the bytes are read.
            val logoBytes = useResource("drawable/logo.png") {
                it.readBytes()
            }
            // Because decoding happens inside remember, recompositions reuse this painter instead
            // of reading and decoding the PNG again.
            BitmapPainter(loadImageBitmap(ByteArrayInputStream(logoBytes)))
        }

        // The Box uses the same 400 dp width and computed height as the window, so the 16 dp
        // padding leaves 368 dp of width for the content.
        Box(
            modifier = Modifier
                .width(400.dp)
                .height(dialogHeightDp)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {

            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The logo's height is capped at 40% of the dialog height (432 dp gives 172.8 dp),
                // and its width is 80% of the padded width (368 dp gives 294.4 dp), so tall or
                // wide images scale down to fit.
                Image(
                    painter = logo,
                    contentDescription = "Logo",
                    modifier = Modifier
                        .heightIn(max = dialogHeightDp * 0.4f)
                        .fillMaxWidth(0.8f)
                        .padding(bottom = 8.dp)
                )

// Версия программы
                Text(
                    text = "Version: ${AppConfig.APP_VERSION}",
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)
                )

                Spacer(modifier = Modifier.height(8.dp))

// Ссылка на сайт
            Text(
                text = "Visit our site",
                modifier = Modifier.clickable {
                    val url = "https://software-vendor.example"
                    openInBrowser(url)
                },
                color = MaterialTheme.colors.primary
            )

                Spacer(modifier = Modifier.height(8.dp))

                // The OK button reuses onClose, so it behaves the same as closing the window.
                Button(onClick = onClose) { Text("OK") }

                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
