package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.TYPE_SIZE_PREDICATE
import com.galbenex.duplicatefinder.service.diskscanner.findKey
import com.galbenex.duplicatefinder.util.comparator.ByteToByteFileComparator
import java.nio.file.Paths
import unnamed.DuplicateInfo

/**
 * Стратегия сканирования дубликатов на локальных дисках
 */
class StorageScanProcessingStrategy : ProcessingStrategy {
    private val predicate: (FileInfo, FileInfo) -> Boolean = TYPE_SIZE_PREDICATE

    override fun processFile(valueToCheck: FileInfo, result: MutableMap<FileInfo, MutableList<DuplicateInfo>>) {
        var isUnique = true
        // Only the single key returned by findKey is compared byte by byte.
        result.findKey(valueToCheck, predicate)?.let {
            val comparator = ByteToByteFileComparator()
            if (comparator.compare(Paths.get(it.absolutePath), Paths.get(valueToCheck.absolutePath)).similar) {
                isUnique = false
            }
        }
        // A duplicate is neither added as a key nor recorded in any list, so result holds only
        // unique files.
        if (isUnique) {
            result[valueToCheck] = mutableListOf()
        }
    }

}
