/*
 * Picks the master file closest to the checked file. Each key is compared using a comparator
 * chosen for that pair, and keys are grouped by equal comparison results. Groups that are not
 * similar are dropped, and the group with the smallest difference wins.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.util.comparator.FileComparator
import java.nio.file.Paths
import unnamed.DuplicateInfo

/**
 * Находит кандидата с наибольшей вероятностью совпадения метаданных
 */
class SimilarEqualityCandidateFinder : CandidateFinder{
    override fun find(
        valueToCheck: FileInfo,
        candidates: Map<FileInfo, MutableList<DuplicateInfo>>,
    ): DuplicateInfo? {
        return candidates.keys
            .groupBy {
                // The comparator is selected per key and checked-file pair, so different keys may
                // be compared differently.
                val comparator = FileComparator.selectComparator(it, valueToCheck)
                comparator.compare(
                    Paths.get(it.absolutePath),
                    Paths.get(valueToCheck.absolutePath)
                )
            }
            .filter { it.key.similar }
            .takeIf {
                // Skipping minBy when no similar group remains makes the whole call return null.
                it.isNotEmpty()
            }
            ?.minBy { it.key.difference }
            ?.let {
                // The first key of the winning group becomes the master. For example, a difference
                // of 0.2 gives a confidence of 0.8.
                DuplicateInfo(
                    valueToCheck,
                    it.value[0],
                    1.0 - it.key.difference)
            }
    }
}
