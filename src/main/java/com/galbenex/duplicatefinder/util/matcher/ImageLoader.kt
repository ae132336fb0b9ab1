/*
 * Decodes an image file with ImageIO and copies it into the comparator's View. Each pixel's packed
 * ARGB int is split into four Bgra32 bytes in a tightly packed buffer.
 */
package com.galbenex.duplicatefinder.util.matcher

import com.galbenex.duplicatefinder.util.comparator.View
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

object ImageLoader {
    /**
     * Reads the picture at path into a Bgra32 view; throws IOException when ImageIO cannot read it.
     */
    fun load(path: String): View {
        val image = ImageIO.read(File(path)) ?: throw IOException("unsupported picture: $path")
        // Rows have no padding: for example, a picture 100 pixels wide gives 400 bytes per row.
        val stride = image.width * View.Format.Bgra32.pixelSize
        val data = ByteArray(stride * image.height)
        for (y in 0 until image.height) {
            for (x in 0 until image.width) {
                val argb = image.getRGB(x, y)
                val i = y * stride + x * View.Format.Bgra32.pixelSize
                // toByte keeps the low 8 bits, so each shift picks out one channel in the order
                // blue, green, red, alpha.
                data[i] = argb.toByte()
                data[i + 1] = (argb shr 8).toByte()
                data[i + 2] = (argb shr 16).toByte()
                data[i + 3] = (argb ushr 24).toByte()
            }
        }
        return View(image.width, image.height, stride, View.Format.Bgra32, data)
    }
}
