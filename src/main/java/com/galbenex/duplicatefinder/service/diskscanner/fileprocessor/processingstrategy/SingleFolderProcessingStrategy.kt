/*
 * Groups files within one folder. A file the finder matches is appended to its master's list;
 * otherwise the file becomes a new master key with an empty list.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder.CandidateFinder
import unnamed.DuplicateInfo

/**
 * Стратегия сканирования одиночной папки
 */
class SingleFolderProcessingStrategy(
    private val candidateFinder: CandidateFinder,
    private val predicate: (FileInfo, FileInfo) -> Boolean
) : ProcessingStrategy {

    override fun processFile(valueToCheck: FileInfo, result: MutableMap<FileInfo, MutableList<DuplicateInfo>>) {
        val candidates = result.filter { predicate(it.key, valueToCheck) }.toMutableMap()
        if (candidates.isEmpty()) result[valueToCheck] = mutableListOf()
        val candidate = candidateFinder.find(valueToCheck, candidates)
        // The append uses masterFile as a key of result, and ?.add does nothing if that key is
        // absent.
        if (candidate == null) result[valueToCheck] = mutableListOf()
        else result[candidate.masterFile]?.add(candidate)
    }

}
