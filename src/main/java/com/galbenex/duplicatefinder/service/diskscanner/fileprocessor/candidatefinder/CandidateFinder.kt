/*
 * Contract for choosing, among the keys of a result map, the master file that a checked file
 * duplicates, returning null when none matches.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.candidatefinder

import com.galbenex.duplicatefinder.model.FileInfo
import unnamed.DuplicateInfo

/**
 * Находит кандидата в результирующей map
 */
interface CandidateFinder {
    fun find(valueToCheck: FileInfo, candidates: Map<FileInfo, MutableList<DuplicateInfo>>): DuplicateInfo?
}
