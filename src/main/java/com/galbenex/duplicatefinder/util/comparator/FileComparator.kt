/*
 * Defines a one-method contract for comparing two file paths, plus a factory that picks an
 * implementation from the two files' processing types. Each selectComparator call builds a new
 * comparator.
 */
package com.galbenex.duplicatefinder.util.comparator

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FileProcessingType
import java.nio.file.Path

fun interface FileComparator {
    fun compare(firstFile: Path, secondFile: Path): CompareResult


    companion object {
        fun selectComparator(firstFile: FileInfo, secondFile: FileInfo): FileComparator {
            return when {
                // Only a pair sharing one non-binary type reaches the IMAGE check; mixed types, or
                // any BINARY file, fall through to byte comparison.
                firstFile.processingType != FileProcessingType.BINARY &&
                        secondFile.processingType != FileProcessingType.BINARY &&
                        firstFile.processingType == secondFile.processingType -> {
                    if (firstFile.processingType == FileProcessingType.IMAGE) {
                        SimdImagesComparator()
                    } else {
                        ByteToByteFileComparator()
                    }
                }

                else -> {
                    ByteToByteFileComparator()
                }
            }
        }
    }
}
