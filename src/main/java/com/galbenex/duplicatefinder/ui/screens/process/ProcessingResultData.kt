/*
 * Bundles duplicate groups keyed by FileInfo with checked, processed and ignored DuplicateInfo
 * rows and the checked groups into one serializable value.
 */
package com.galbenex.duplicatefinder.ui.screens.process

import com.galbenex.duplicatefinder.model.FileInfo
import kotlinx.serialization.Serializable
import unnamed.DuplicateInfo

/**
 * kotlinx.serialization needs FileInfo and DuplicateInfo to be serializable too, or this class
 * won't compile.
 */
@Serializable
data class ProcessingResultData(
    val duplicates: Map<FileInfo, List<DuplicateInfo>>,
    val checkedRows: List<DuplicateInfo>,
    val processed: List<DuplicateInfo>,
    val ignored: List<DuplicateInfo>,
    val checkedGroups: List<FileInfo>
)
