/*
 * Decides where to go after a processing run. onClick takes processed entries out of each
 * duplicate group and drops groups left empty. It treats the ignored list as the checked rows, and
 * their distinct master files become the groups. If no duplicates remain it goes to folder
 * selection; otherwise it opens the scan result with these three values. Building the component
 * also rewrites the shared menu state.
 */
package com.galbenex.duplicatefinder.ui.screens.processingresult

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.ui.screens.process.ProcessingResultData
import com.arkivanov.decompose.ComponentContext
import unnamed.DuplicateInfo

class ProcessingResultComponentImpl(
    componentContext: ComponentContext,
    override val processingResultData: ProcessingResultData,
    val gotoFolderSelection: () -> Unit,
    val gotoScanResult: (dups: Map<FileInfo, List<DuplicateInfo>>,
                         checked: List<DuplicateInfo>,
                         groups: List<FileInfo>) -> Unit,

    ): ProcessingResultComponent, ComponentContext by componentContext {

    override fun hasProcessedFiles(): Boolean =
        processingResultData.processed.isNotEmpty()

    override fun hasIgnoredFiles(): Boolean =
        processingResultData.ignored.isNotEmpty()

    /**
     * Example: duplicates {A:[a1,a2], B:[b1]} with processed [a1,b1] leaves {A:[a2]}, so the scan
     * result opens. With processed [a1,a2,b1] the map is empty, so folder selection opens.
     */
    override fun onClick() {
        val dups = findUnprocessedDuplicates(processingResultData)
        val checked = findUnprocessedCheckedRows(processingResultData.ignored)
        val groups = findUnprocessedCheckedGroups(checked)
        if (dups.isEmpty()) {
            gotoFolderSelection()
        } else {
            gotoScanResult(dups, checked, groups)
        }
    }

    /**
     * distinct keeps each master file once, in the order it first appears among the rows.
     */
    private fun findUnprocessedCheckedGroups(unprocessedCheckedRows: List<DuplicateInfo>): List<FileInfo> =
        unprocessedCheckedRows
            .map { it.masterFile }
            .distinct()

    private fun findUnprocessedCheckedRows(ignored: List<DuplicateInfo>): List<DuplicateInfo> {
        return ignored
    }

    // Keeps only groups that still contain duplicates not yet processed
    private fun findUnprocessedDuplicates(
        processingResultData: ProcessingResultData
    ): Map<FileInfo, List<DuplicateInfo>> {
        val duplicates = processingResultData.duplicates
        val processed = processingResultData.processed
        val unprocessed: Map<FileInfo, List<DuplicateInfo>> = emptyMap()
        return duplicates.entries.fold(unprocessed) { acc, (file: FileInfo, infos: List<DuplicateInfo>) ->
            val unprocessedInfos = infos.filter { !processed.contains(it) }
            if (unprocessedInfos.isNotEmpty()) acc + Pair(file, unprocessedInfos) else acc
        }
    }

    /**
     * This runs on every construction, so each new instance sets the menu for this screen again.
     */
    init {
        ProcessingResultMenuHelper.initMainMenu(this)
    }

}
