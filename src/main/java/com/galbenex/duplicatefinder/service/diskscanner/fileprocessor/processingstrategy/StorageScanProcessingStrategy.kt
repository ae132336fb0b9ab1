/*
 * Keeps one key per distinct content. A file becomes a new key with an empty list only when no
 * existing key accepted by the predicate compares similar byte by byte. Duplicates themselves are
 * not recorded in any list.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.TYPE_SIZE_PREDICATE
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
        // Every key of the same type and size is compared byte by byte.
        result.keys.filter { predicate(it, valueToCheck) }.forEach {
            val comparator = ByteToByteFileComparator()
            if (comparator.compare(Paths.get(it.absolutePath), Paths.get(valueToCheck.absolutePath)).similar) {
                isUnique = false
            }
        }
        // A duplicate leaves result unchanged, so the first file seen with given content remains
        // the key.
        if (isUnique) {
            result[valueToCheck] = mutableListOf()
        }
    }

}
