package com.galbenex.duplicatefinder.service

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.DiskScanner
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.FolderWalkingType
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.ProcessingStrategy
import com.galbenex.duplicatefinder.util.comparator.ImageMatcher
import com.galbenex.duplicatefinder.util.comparator.View
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.DuplicateInfo

class ScanningTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun file(dir: String, name: String, text: String): FileInfo {
        val folder = File(tmp.root, dir).apply { mkdirs() }
        return FileInfo.of(File(folder, name).apply { writeText(text) })
    }

    private fun strategy(walkingType: FolderWalkingType) = ProcessingStrategy.getProcessingStrategy(false, walkingType)

    @Test
    fun storageScanKeepsOneKeyPerContent() {
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>()
        val original = file("ref", "a.txt", "same")
        val copy = file("ref", "b.txt", "same")
        val sameSize = file("ref", "c.txt", "diff")

        listOf(original, copy, sameSize).forEach { strategy(FolderWalkingType.STORAGE_SCAN).processFile(it, result) }

        assertEquals(setOf(original, sameSize), result.keys)
    }

    @Test
    fun pairFolderAddsCopiesToTheirReferenceAndDropsOtherFiles() {
        val reference = file("ref", "a.txt", "same")
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>(reference to mutableListOf())
        val copy = file("search", "copy.txt", "same")

        listOf(copy, file("search", "sameSize.txt", "diff"), file("search", "other.txt", "other")).forEach {
            strategy(FolderWalkingType.PAIR_FOLDER).processFile(it, result)
        }

        assertEquals(setOf(reference), result.keys)
        assertEquals<List<DuplicateInfo>?>(listOf(DuplicateInfo(copy, reference, 1.0)), result[reference])
    }

    @Test
    fun singleFolderMakesUnmatchedFilesNewGroups() {
        val result = mutableMapOf<FileInfo, MutableList<DuplicateInfo>>()
        val first = file("s", "a.txt", "same")
        val copy = file("s", "b.txt", "same")
        val unique = file("s", "c.txt", "diff")

        listOf(first, copy, unique).forEach { strategy(FolderWalkingType.SINGLE_FOLDER).processFile(it, result) }

        assertEquals(setOf(first, unique), result.keys)
        assertEquals(listOf(copy), result[first]!!.map { it.duplicate })
        assertTrue(result[unique]!!.isEmpty())
    }

    @Test
    fun scannerWalksEverySearchFolder() = runBlocking {
        val reference = file("ref", "a.txt", "same")
        val first = file("s1", "a.txt", "same")
        val second = file("s2", "a.txt", "same")
        file("s2", "b.txt", "other")
        var reported = 0
        var completed = false

        val result = DiskScanner(mutableMapOf(reference to mutableListOf())).scan(
            listOf(File(tmp.root, "s1").path, File(tmp.root, "s2").path),
            walkingType = FolderWalkingType.PAIR_FOLDER,
            progressCounter = { count, _ -> reported = count },
            onCompleteAction = { completed = true }
        )

        assertEquals(setOf(first, second), result[reference]!!.map { it.duplicate }.toSet())
        assertEquals(3, reported)
        assertTrue(completed)
    }

    @Test
    fun counterHoldsWhilePausedAndEndsWithoutCompletionWhenInterrupted() = runBlocking {
        val dir = tmp.newFolder("many")
        repeat(5) { File(dir, "f$it.txt").writeText("$it") }
        val counter = FilesCounter()
        var completed = false
        counter.pause()

        val counted = async(Dispatchers.IO) { counter.countFilesInFolders(listOf(dir.path), { _, _ -> }) { completed = true } }
        delay(300)
        assertFalse(counted.isCompleted)
        counter.unpause()
        assertEquals(5, counted.await())
        assertTrue(completed)

        completed = false
        val stopped = FilesCounter().apply { interrupt() }
        assertEquals(0, stopped.countFilesInFolders(listOf(dir.path), { _, _ -> }) { completed = true })
        assertFalse(completed)
    }

    @Test
    fun matcherMeasuresTheRootMeanSquareDifference() {
        val matcher = ImageMatcher<String>().apply { init(0.06, ImageMatcher.HashType.Hash64x64) }
        fun hash(gray: Int) = matcher.create(
            View(64, 64, 64, View.Format.Gray8, ByteArray(64 * 64) { gray.toByte() }), "h", ImageMatcher.HashType.Hash64x64
        )

        assertEquals(0.0, matcher.compare(hash(100), hash(100)).difference)
        val apart = matcher.compare(hash(100), hash(151))
        assertEquals(0.2, apart.difference, 1e-9)
        assertFalse(apart.similar)
    }

    @Test
    fun grayFromWeighsRedGreenAndBlue() {
        // One pixel of pure red, stored blue, green, red, alpha.
        val red = View(1, 1, 4, View.Format.Bgra32, byteArrayOf(0, 0, -1, -1))
        val gray = View.grayFrom(red)

        assertEquals(View.Format.Gray8, gray.format)
        assertEquals(76, gray.data[0].toInt() and 0xFF)
    }
}
