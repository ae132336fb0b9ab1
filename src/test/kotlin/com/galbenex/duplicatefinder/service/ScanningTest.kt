/*
 * Tests the scanning layer below the UI: ProcessingStrategy folding files into a map from group
 * key to a DuplicateInfo list under each FolderWalkingType, and picture comparison through
 * SimdImagesComparator and View. Text files are written into a TemporaryFolder, wrapped with
 * FileInfo.of and fed to processFile one at a time against one shared map, so the feeding order
 * decides which file becomes a key. The picture tests write flat gray PNGs, or build one raw BGRA
 * pixel, and check the exact numbers returned.
 */
package com.galbenex.duplicatefinder.service

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.FolderWalkingType
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.ProcessingStrategy
import com.galbenex.duplicatefinder.util.comparator.SimdImagesComparator
import com.galbenex.duplicatefinder.util.comparator.View
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.DuplicateInfo

class ScanningTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Creates the folder on demand so several files can share one directory; the text written is
     * the content the strategies compare.
     */
    private fun file(dir: String, name: String, text: String): FileInfo {
        val folder = File(tmp.root, dir).apply { mkdirs() }
        return FileInfo.of(File(folder, name).apply { writeText(text) })
    }

    /**
     * Every strategy in this class is fetched with false as the first argument; only the walking
     * type varies.
     */
    private fun strategy(walkingType: FolderWalkingType) = ProcessingStrategy.getProcessingStrategy(false, walkingType)

    @Test
    fun storageScanKeepsOneKeyPerContent() {
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>()
        val original = file("ref", "a.txt", "same")
        val copy = file("ref", "b.txt", "same")
        val sameSize = file("ref", "c.txt", "diff")
        // A copy of the second same-size key, not of the first.
        val copyOfSameSize = file("ref", "d.txt", "diff")

        // a.txt becomes a key, b.txt matches it and adds none, c.txt has the same size but other
        // content so becomes a second key, and d.txt matches c.txt, leaving exactly a.txt and
        // c.txt.
        listOf(original, copy, sameSize, copyOfSameSize).forEach { strategy(FolderWalkingType.STORAGE_SCAN).processFile(it, result) }

        assertEquals(setOf(original, sameSize), result.keys)
    }

    @Test
    fun pairFolderAddsCopiesToTheirReferenceAndDropsOtherFiles() {
        val reference = file("ref", "a.txt", "same")
        // In PAIR_FOLDER mode the reference keys exist beforehand and search files are only
        // matched against them.
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>(reference to mutableListOf())
        val copy = file("search", "copy.txt", "same")

        listOf(copy, file("search", "sameSize.txt", "diff"), file("search", "other.txt", "other")).forEach {
            strategy(FolderWalkingType.PAIR_FOLDER).processFile(it, result)
        }

        assertEquals(setOf(reference), result.keys)
        // Only the exact copy is attached, with similarity 1.0; the same-size file with other
        // content and the file of another size are dropped instead of becoming keys.
        assertEquals<List<DuplicateInfo>?>(listOf(DuplicateInfo(copy, reference, 1.0)), result[reference])
    }

    @Test
    fun singleFolderMakesUnmatchedFilesNewGroups() {
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>()
        val first = file("s", "a.txt", "same")
        val copy = file("s", "b.txt", "same")
        val unique = file("s", "c.txt", "diff")

        listOf(first, copy, unique).forEach { strategy(FolderWalkingType.SINGLE_FOLDER).processFile(it, result) }

        // In SINGLE_FOLDER mode an unmatched file starts its own group with an empty list, while
        // an exact copy goes under the file seen first.
        assertEquals(setOf(first, unique), result.keys)
        assertEquals(listOf(copy), result[first]!!.map { it.duplicate })
        assertTrue(result[unique]!!.isEmpty())
    }

    @Test
    fun picturesAreComparedOnSixtyFourBySixtyFourHashes() {
        // Multiplying the level by 0x010101 repeats it in the red, green and blue bytes, giving a
        // uniform gray picture.
        fun flatGray(name: String, gray: Int, size: Int = 64) = File(tmp.root, name).toPath().also { path ->
            val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
            image.setRGB(0, 0, size, size, IntArray(size * size) { gray * 0x010101 }, 0, size)
            ImageIO.write(image, "png", path.toFile())
        }

        // The RMS difference of 100 and 151 is 51 / 255 = 0.2, above the 0.06 threshold.
        val apart = SimdImagesComparator().compare(flatGray("a.png", 100), flatGray("b.png", 151))
        assertEquals(0.2, apart.difference, 1e-9)
        assertFalse(apart.similar)

        // A picture smaller than the hash is stretched over every cell, not padded with black.
        val small = SimdImagesComparator().compare(flatGray("small.png", 100, size = 32), flatGray("c.png", 100))
        // Both hashes then hold 100 in every cell, so the difference is exactly 0.
        assertEquals(0.0, small.difference, 1e-9)
        assertTrue(small.similar)
    }

    @Test
    fun grayFromWeighsRedGreenAndBlue() {
        // One pixel of pure red, stored blue, green, red, alpha.
        val red = View(1, 1, 4, View.Format.Bgra32, byteArrayOf(0, 0, -1, -1))
        val gray = View.grayFrom(red)

        assertEquals(View.Format.Gray8, gray.format)
        // A pure red pixel gives 76, not 255 or the plain average 85, so red is weighted rather
        // than taken alone or averaged; the mask reads the byte as unsigned.
        assertEquals(76, gray.data[0].toInt() and 0xFF)
    }
}
