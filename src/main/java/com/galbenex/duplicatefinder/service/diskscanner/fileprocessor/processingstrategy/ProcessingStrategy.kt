/*
 * Each strategy updates a shared result map in place, where keys are master files and values list
 * the duplicates attached to them. Keys added by earlier processFile calls become candidates for
 * later calls. getProcessingStrategy picks the implementation from the walking type and the
 * similarity flag.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.FILE_TYPE_GROUP_PREDICATE
import com.galbenex.duplicatefinder.service.diskscanner.TYPE_SIZE_PREDICATE
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder.BinaryFilesCandidateFinder
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder.CandidateFinder
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder.SimilarEqualityCandidateFinder
import unnamed.DuplicateInfo

/**
 * Стратегия сканирования и обработки файлов
 */
interface ProcessingStrategy {

    fun processFile(valueToCheck: FileInfo, result: MutableMap<FileInfo, MutableList<DuplicateInfo>>)

    companion object {
        /**
         * Определяет стратегию в зависимости от типа сканирования
         */
        fun getProcessingStrategy(similarity: Boolean, walkingType: FolderWalkingType): ProcessingStrategy {
            // A storage scan ignores the similarity flag and always compares bytes directly.
            if (walkingType == FolderWalkingType.STORAGE_SCAN) return StorageScanProcessingStrategy()
            // Similarity mode pairs SimilarEqualityCandidateFinder with FILE_TYPE_GROUP_PREDICATE.
            // The other branch pairs BinaryFilesCandidateFinder with TYPE_SIZE_PREDICATE.
            if (similarity) {
                if (walkingType == FolderWalkingType.SINGLE_FOLDER) return SingleFolderProcessingStrategy(
                    SimilarEqualityCandidateFinder(),
                    FILE_TYPE_GROUP_PREDICATE
                )
                if (walkingType == FolderWalkingType.PAIR_FOLDER) return PairFolderProcessingStrategy(
                    SimilarEqualityCandidateFinder(),
                    FILE_TYPE_GROUP_PREDICATE
                )
            } else {
                if (walkingType == FolderWalkingType.SINGLE_FOLDER) return SingleFolderProcessingStrategy(
                    BinaryFilesCandidateFinder(),
                    TYPE_SIZE_PREDICATE
                )
                if (walkingType == FolderWalkingType.PAIR_FOLDER) return PairFolderProcessingStrategy(
                    BinaryFilesCandidateFinder(),
                    TYPE_SIZE_PREDICATE
                )
            }
            // Each branch covers every one of the enum's three values, so this line is reached
            // only if the enum gains a new value.
            throw IllegalArgumentException()
        }
    }


}
