/*
 * Compares two files byte by byte with Files.mismatch, which gives -1 for identical content; that
 * becomes similar with difference 0.0, and any mismatch gives difference 1.0.
 */
package com.galbenex.duplicatefinder.util.comparator

import java.nio.file.Files
import java.nio.file.Path

class ByteToByteFileComparator : FileComparator {
    override fun compare(firstFile: Path, secondFile: Path): CompareResult {
        val mismatch: Long = Files.mismatch(firstFile, secondFile)

        return if (mismatch == -1L) CompareResult(true, 0.0)
        else CompareResult(false, 1.0)
    }
}
