/*
 * Checks the helper rules of the duplicate finder against fixed inputs. Covered are the JSON
 * storage round trip keyed by extension and size, extension parsing, size, percent and date
 * formatting, file type detection from leading bytes, content-based processing types and
 * comparator choice. Each test is independent, and the TemporaryFolder rule gives every test fresh
 * files that it cleans up afterwards.
 */
package com.galbenex.duplicatefinder.util

import com.galbenex.duplicatefinder.Greeting
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FileProcessingType
import com.galbenex.duplicatefinder.model.StorageKey
import com.galbenex.duplicatefinder.util.comparator.ByteToByteFileComparator
import com.galbenex.duplicatefinder.util.comparator.FileComparator
import com.galbenex.duplicatefinder.util.comparator.SimdImagesComparator
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Locale
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import unnamed.FileType
import unnamed.FileTypeDetector

class LibraryRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Sets the processing type directly instead of detecting it from content, so comparator tests
     * need no real files.
     */
    private fun info(name: String, type: FileProcessingType) =
        FileInfo(name, "/x/$name", 10, 0, File(name).extension, type)

    @Test
    fun saveAndLoadKeepTheMapWithStorageKeysAsExtAndSize() {
        val file = tmp.newFile("storage.json")
        val data = mapOf(StorageKey("jpg", 2048) to listOf(info("a.jpg", FileProcessingType.IMAGE)))
        FileUtils().save(file, data)

        // A StorageKey is written as an "ext:size" string, so jpg and 2048 become "jpg:2048".
        assertTrue(file.readText().contains("\"jpg:2048\""))
        val loaded = FileUtils().load(file)
        assertEquals(data, loaded)
        assertEquals(FileProcessingType.IMAGE, loaded.values.single().single().processingType)
    }

    @Test
    fun getExtTakesTheTextAfterTheLastDotOfThePath() {
        assertEquals("gz", FileUtils.getExt("/a/b.tar.gz"))
        assertEquals("", FileUtils.getExt("/a/file."))
        // The last dot of the whole path counts, not of the file name, so "/a.b/file" yields
        // "b/file".
        assertEquals("b/file", FileUtils.getExt("/a.b/file"))
        assertEquals("", FileUtils.getExt("/a/file"))
        assertEquals("", FileUtils.getExt(""))
        assertTrue(FileUtils.isPicture("JPG"))
        assertFalse(FileUtils.isPicture("txt"))
    }

    @Test
    fun formattingUsesTwoDecimalsAndTheChosenUnit() {
        val saved = Locale.getDefault()
        // A US locale fixes the decimal separator as a dot, and the finally block restores the old
        // default so later tests are unaffected.
        Locale.setDefault(Locale.US)
        try {
            // With no unit given, MB is used: 1,572,864 / 1,048,576 = 1.5, shown as "1.50 MB".
            assertEquals("1.50 MB", FormattingUtils.formatFileSize(1_572_864))
            assertEquals("2.00 KB", FormattingUtils.formatFileSize(2048, FileSizeUnits.KB))
            assertEquals("1.00 GB", FormattingUtils.formatFileSize(1L shl 30, FileSizeUnits.GB))
            // The fraction is scaled by 100: 0.9939 becomes "99.39 %".
            assertEquals("99.39 %", FormattingUtils.formatPercents(0.9939))
            // Only the day.month.year hour:minute:second shape is checked, not which clock time
            // epoch 0 shows.
            assertTrue(FormattingUtils.formatDate(0).matches(Regex("""\d\d\.\d\d\.\d{4} \d\d:\d\d:\d\d""")))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun detectorRecognisesSignaturesAndFallsBackToUnknown() {
        // Takes ints so byte values above 127 can be written as plain hex literals.
        fun detect(vararg bytes: Int) = FileTypeDetector.detect(ByteArrayInputStream(ByteArray(bytes.size) { bytes[it].toByte() }))

        assertEquals(FileType.PNG, detect(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0))
        assertEquals(FileType.JPEG, detect(0xFF, 0xD8, 0xFF, 0xE0))
        assertEquals(FileType.GIF, FileTypeDetector.detect(ByteArrayInputStream("GIF89a..".toByteArray())))
        assertEquals(FileType.GIF, FileTypeDetector.detect(ByteArrayInputStream("GIF87a".toByteArray())))
        // A PNG signature cut short is not a PNG.
        assertEquals(FileType.UNKNOWN, detect(0x89, 0x50, 0x4E))
        assertEquals(FileType.UNKNOWN, FileTypeDetector.detect(ByteArrayInputStream("hello".toByteArray())))
        // An empty stream also falls back to UNKNOWN.
        assertEquals(FileType.UNKNOWN, detect())
    }

    @Test
    fun fileInfoTakesItsProcessingTypeFromTheContent() {
        // The file names contradict the content, so the expected types prove that detection reads
        // bytes, not extensions.
        val picture = tmp.newFile("named.txt").apply { writeBytes(byteArrayOf(-1, -40, -1, 0)) }
        val text = tmp.newFile("named.png").apply { writeText("not a picture") }

        assertEquals(FileProcessingType.IMAGE, FileInfo.of(picture).processingType)
        assertEquals(FileProcessingType.BINARY, FileInfo.of(text).processingType)
    }

    @Test
    fun onlyTwoPicturesGetThePictureComparator() {
        val picture = info("a.png", FileProcessingType.IMAGE)
        val binary = info("a.bin", FileProcessingType.BINARY)

        assertIs<SimdImagesComparator>(FileComparator.selectComparator(picture, picture))
        // A mixed pair falls back to the byte-by-byte comparator.
        assertIs<ByteToByteFileComparator>(FileComparator.selectComparator(picture, binary))
        assertIs<ByteToByteFileComparator>(FileComparator.selectComparator(binary, binary))
    }

    @Test
    fun greetingNamesTheJavaVersion() {
        // The expected text is built from the running JVM's java.version property.
        assertEquals("Hello, Java ${System.getProperty("java.version")}!", Greeting().greet())
    }
}
