/*
 * Builds grayscale image hashes and scores how far two hashes differ. create converts a view to
 * gray, area-averages it into an N×N grid stored in main, and averages 4×4 blocks of that grid
 * into fast. init must run before compare, because it creates the Matcher that holds the
 * threshold. compare returns the scaled RMS difference of the two main arrays.
 */
package com.galbenex.duplicatefinder.util.comparator

import kotlin.math.max
import kotlin.math.sqrt

class ImageMatcher<Tag> {
    /**
     * main holds gray levels row by row. compare walks the length of the first hash's main, so the
     * second hash's main must be at least as long.
     */
    class Hash<Tag>(val tag: Tag, mainSize: Int, fastSize: Int) {
        val main = ByteArray(mainSize)
        val fast = ByteArray(fastSize)

        /**
         * A hash with skip set scores Double.MAX_VALUE against any other, so it never counts as
         * similar.
         */
        @Volatile
        var skip: Boolean = false
    }

    enum class HashType { Hash16x16, Hash32x32, Hash64x64 }

    data class Result(val hash: Hash<*>, val difference: Double)

    fun init(
        threshold: Double = 0.05,
        type: HashType = HashType.Hash16x16,
        number: Int = 0
    ): Boolean {
        /**
         * The grid side sets mainSize, the divisor in compare, so the mean is per pixel only when
         * it matches the hash type given to create.
         */
        val size = when (type) {
            HashType.Hash16x16 -> 16
            HashType.Hash32x32 -> 32
            HashType.Hash64x64 -> 64
        }
        matcher = Matcher0D(threshold, size)
        return true
    }

    fun create(
        view: View,
        tag: Tag,
        hashType: HashType = HashType.Hash16x16
    ): Hash<Tag> {
        val main = when (hashType) {
            HashType.Hash16x16 -> 16
            HashType.Hash32x32 -> 32
            HashType.Hash64x64 -> 64
        }
        val fast = 4
        val hash = Hash(tag, main * main, fast * fast)

        val gray = View.grayFrom(view)
        val small = resizeArea(gray, main, main)
        System.arraycopy(small.data, 0, hash.main, 0, hash.main.size)

        // With 64, each fast cell averages a 16×16 block of 256 pixels.
        val step = main / fast
        val blockSize = step * step
        for (fy in 0 until fast) {
            for (fx in 0 until fast) {
                // Starting at half the block size rounds the mean to nearest: a block total of
                // 32,200 gives 32,328/256 = 126, where plain division gives 125.
                var sum = blockSize / 2
                val y0 = fy * step
                val y1 = y0 + step
                val x0 = fx * step
                val x1 = x0 + step
                for (y in y0 until y1) {
                    val row = y * main
                    for (x in x0 until x1) {
                        sum += (hash.main[row + x].toInt() and 0xFF)
                    }
                }
                hash.fast[fy * fast + fx] = (sum / blockSize).toByte()
            }
        }
        return hash
    }

    fun add(hash: Hash<Tag>) {
        matcher?.add(hash)
    }

    fun compare(a: Hash<Tag>, b: Hash<Tag>): CompareResult {
        val matcher = matcher!!
        val d = matcher.compare(a, b)
        // With threshold 0.06, every pixel off by 15 gives sqrt(225/65025) ≈ 0.059, which is
        // similar; off by 16 gives ≈ 0.063, which is not.
        return CompareResult(d <= matcher.threshold, d)
    }


    private abstract inner class Matcher(val threshold: Double, protected val size: Int) {
        protected val mainSize = size * size
        protected val sets: MutableList<MutableList<Hash<Tag>>> = mutableListOf()

        protected fun addIn(index: Int, hash: Hash<Tag>) {
            // Pads with empty lists so any index is valid.
            while (sets.size <= index) sets.add(mutableListOf())
            sets[index].add(hash)
        }

        abstract fun add(hash: Hash<Tag>)

        open fun compare(a: Hash<Tag>, b: Hash<Tag>): Double {
            if (!a.skip && !b.skip) {
                val s = squaredDifferenceSum(a.main, b.main)
                // 65025 is 255 squared, so the result is the RMS gray difference as a fraction of
                // full range: 0.0 for identical grids, at most 1.0.
                return sqrt(s.toDouble() / mainSize / 65025.0)
            }
            return Double.MAX_VALUE
        }
    }

    private inner class Matcher0D(threshold: Double, size: Int) : Matcher(threshold, size) {
        override fun add(hash: Hash<Tag>) {
            addIn(0, hash)
        }
    }

    private fun squaredDifferenceSum(a: ByteArray, b: ByteArray): Long {
        var sum = 0L
        val n = a.size
        for (i in 0 until n) {
            // Masking with 0xFF reads bytes as 0..255, so each squared term is at most 65025.
            val d = (a[i].toInt() and 0xFF) - (b[i].toInt() and 0xFF)
            sum += (d * d).toLong()
        }
        return sum
    }

    private fun resizeArea(src: View, dstW: Int, dstH: Int): View {
        val out = ByteArray(dstW * dstH)
        // Source pixels per output cell; e.g. width 640 to 64 gives sx 10, so cell x averages
        // columns 10x through 10x+9.
        val sx = src.width.toDouble() / dstW
        val sy = src.height.toDouble() / dstH
        for (y in 0 until dstH) {
            val y0 = (y * sy).toInt()
            // Each cell covers at least one source row, so upscaling repeats rows instead of
            // leaving cells empty; e.g. height 32 to 64 gives sy 0.5, and cells 0 and 1 both read
            // row 0.
            val y1 = max(((y + 1) * sy).toInt(), y0 + 1).coerceAtMost(src.height)
            for (x in 0 until dstW) {
                val x0 = (x * sx).toInt()
                val x1 = max(((x + 1) * sx).toInt(), x0 + 1).coerceAtMost(src.width)
                var sum = 0
                var cnt = 0
                for (yy in y0 until y1) {
                    // Rows are read as src.width bytes apart, one byte per pixel.
                    val row = yy * src.width
                    for (xx in x0 until x1) {
                        sum += (src.data[row + xx].toInt() and 0xFF)
                        cnt++
                    }
                }
                // max(cnt, 1) guards the division; every cell holds at least one pixel.
                out[y * dstW + x] = (sum / max(cnt, 1)).toByte()
            }
        }
        return View(dstW, dstH, dstW, View.Format.Gray8, out)
    }


    /**
     * Null until init; until then add does nothing and compare throws on the !! dereference.
     */
    private var matcher: Matcher? = null

}
