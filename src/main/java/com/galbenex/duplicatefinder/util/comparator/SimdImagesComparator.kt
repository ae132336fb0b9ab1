/*
 * Compares two image files by 64×64 grayscale hashes. Each path is looked up in the shared
 * soft-reference cache, and the image is loaded and hashed only on a miss. A fresh ImageMatcher
 * with threshold 0.06 is built on each call. The pair counts as similar when the scaled RMS gray
 * difference is at most 0.06.
 */
package com.galbenex.duplicatefinder.util.comparator

import com.galbenex.duplicatefinder.util.matcher.ImageLoader
import java.nio.file.Path

class SimdImagesComparator() : FileComparator {
    private val cache = ImageHashCache()

    override fun compare(firstFile: Path, secondFile: Path): CompareResult {
        val simdMatcher = ImageMatcher<String> ()
        // init must come before compare, which dereferences the matcher with !!.
        simdMatcher.init(0.06, ImageMatcher.HashType.Hash64x64)

        // A hash whose soft reference was cleared is computed again
        val img1Hash = cache.getFromCache(firstFile.toString()) ?: run {
            val img1 = ImageLoader.load(firstFile.toString())
            val cacheData = simdMatcher.create(img1, "img1", ImageMatcher.HashType.Hash64x64)
            cache.putToCache(firstFile.toString(), cacheData)
            cacheData
        }

        val img2Hash = cache.getFromCache(secondFile.toString()) ?: run {
            val img2 = ImageLoader.load(secondFile.toString())
            val cacheData = simdMatcher.create(img2, "img2", ImageMatcher.HashType.Hash64x64)
            cache.putToCache(secondFile.toString(), cacheData)
            cacheData
        }

        simdMatcher.add(img1Hash)
        return simdMatcher.compare(img1Hash, img2Hash)
    }
}
