package com.galbenex.duplicatefinder.ui.screens.search

import com.galbenex.duplicatefinder.model.FileInfo
import kotlinx.coroutines.CoroutineScope

import unnamed.DuplicateInfo

internal class StorageFilesCompletion(
    private val component: SearchComponent,
    // Read when the completion runs, so later reassignments of the captured map are seen.
    private val storageFilesInfo: () -> Map<FileInfo, List<DuplicateInfo>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Drops entries whose DuplicateInfo list is empty; onComplete receives a fresh mutable
        // copy, not the captured map.
        component.onComplete(
            storageFilesInfo()
                .filter { it.value.isNotEmpty() }
                .toMutableMap()
        )
    }
}
