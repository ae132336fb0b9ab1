package com.galbenex.duplicatefinder

import javax.swing.SwingUtilities

/**
 * Runs block on the Swing event thread, where Decompose builds and switches screens.
 */
fun <T> onEventThread(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
}

/**
 * Writes a picture of a gradient with a disc, or with a bar when other is set; width and height
 * scale the same drawing.
 */
fun writePicture(file: java.io.File, width: Int, height: Int, other: Boolean = false) {
    val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.scale(width / 200.0, height / 150.0)
    g.paint = java.awt.GradientPaint(0f, 0f, java.awt.Color.BLUE, 200f, 150f, java.awt.Color.WHITE)
    g.fillRect(0, 0, 200, 150)
    g.color = java.awt.Color.RED
    if (other) g.fillRect(120, 10, 60, 120) else g.fillOval(20, 30, 80, 80)
    g.dispose()
    javax.imageio.ImageIO.write(image, file.extension, file)
}
