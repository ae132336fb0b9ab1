/*
 * Attaches a checked file to an existing master when the finder matches it among keys that pass
 * the predicate. This strategy never adds new keys, so unmatched files leave the result unchanged.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder.CandidateFinder
import unnamed.DuplicateInfo

/**
 * Стратегия сканирования множественных папок
 */
class PairFolderProcessingStrategy(
    private val candidateFinder: CandidateFinder,
    private val predicate: (FileInfo, FileInfo) -> Boolean
) : ProcessingStrategy {
    override fun processFile(valueToCheck: FileInfo, result: MutableMap<FileInfo, MutableList<DuplicateInfo>>) {
        // Filtering copies the entries, so the finder sees only keys the predicate accepts. When
        // there are none, the finder is not called.
        val candidates = result.filter { predicate(it.key, valueToCheck) }.toMutableMap()
        if(candidates.isNotEmpty()) {
            candidateFinder.find(valueToCheck, candidates)?.let {
                result[it.masterFile]?.add(it)
            }
        }
    }
}
