package com.galbenex.duplicatefinder.util.comparator

/**
 * A picture's pixels: height rows of stride bytes, each pixel in the given format.
 */
class View(val width: Int, val height: Int, val stride: Int, val format: Format, val data: ByteArray) {

    /**
     * Gray8 keeps one byte per pixel; Bgra32 keeps blue, green, red and alpha bytes.
     */
    enum class Format(val pixelSize: Int) { Gray8(1), Bgra32(4) }

    companion object {
        /**
         * Returns a Gray8 view of the picture with stride equal to width; a Gray8 view comes back
         * as it is.
         */
        fun grayFrom(view: View): View {
            if (view.format == Format.Gray8) return view
            val gray = ByteArray(view.width * view.height)
            for (y in 0 until view.height) {
                for (x in 0 until view.width) {
                    val i = y * view.stride + x * view.format.pixelSize
                    val b = view.data[i].toInt() and 0xFF
                    val g = view.data[i + 1].toInt() and 0xFF
                    val r = view.data[i + 2].toInt() and 0xFF
                    // ITU-R BT.601 luma weights
                    gray[y * view.width + x] = ((r * 299 + g * 587 + b * 114) / 1000).toByte()
                }
            }
            return View(view.width, view.height, view.width, Format.Gray8, gray)
        }
    }
}
