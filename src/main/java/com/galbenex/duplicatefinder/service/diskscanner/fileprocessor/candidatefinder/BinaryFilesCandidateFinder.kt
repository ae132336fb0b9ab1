/*
 * Finds exact duplicates. It walks the keys of the result map in iteration order and returns a
 * match against the first key that the byte-by-byte comparator reports as similar to the checked
 * file, or null when none does.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.util.comparator.ByteToByteFileComparator
import java.nio.file.Paths
import unnamed.DuplicateInfo

/**
 * Находит совпадения по размеру и содержимому побайтовым сравнением
 */
class BinaryFilesCandidateFinder : CandidateFinder {

    override fun find(
        valueToCheck: FileInfo,
        candidates: Map<FileInfo, MutableList<DuplicateInfo>>
    ): DuplicateInfo? {
        return candidates.keys
            .firstOrNull {
                // A fresh comparator is built for each key tried, and firstOrNull stops at the
                // first similar key.
                val comparator = ByteToByteFileComparator()
                comparator.compare(
                    Paths.get(it.absolutePath),
                    Paths.get(valueToCheck.absolutePath)
                ).similar
            }
            ?.let {
                // The confidence is fixed at 1.0 because a match here comes only from the byte
                // comparison.
                DuplicateInfo(valueToCheck, it, 1.0)
            }
    }
}
