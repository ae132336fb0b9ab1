/*
 * Runs one step of a duplicate search, chosen by the stage held in shared Compose state: counting
 * files, scanning storage sources, searching targets and finishing. Each scanning step builds a
 * DiskScanner over the current storageFilesInfo map, installs it as component.currentWalker and
 * writes the scan result back into that state, so the map carries over between stages. Stage
 * changes happen in completion actions, which also unpause the component and, after counting and
 * storage scanning, reset the progress colours to green on gray.
 */
package com.galbenex.duplicatefinder.ui.screens.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.service.FilesCounter
import com.galbenex.duplicatefinder.service.diskscanner.DiskScanner
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.FolderWalkingType
import com.galbenex.duplicatefinder.state.GlobalStateHolder
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppScope
import unnamed.DuplicateInfo

/**
 * Apart from component and localUiScope, every argument is a MutableState the runner writes:
 * srcCounter and the two colours drive the counting bar, while scanCounter and counter are handed
 * to the progress update objects.
 */
class SearchStageRunner(
    private val component: SearchComponent,
    private val storageFilesInfo: MutableState<MutableMap<FileInfo, MutableList<DuplicateInfo>>>,
    private val currentStage: MutableState<SearchStage>,
    private val srcCounter: MutableState<Int>,
    private val progressBarProgressColor: MutableState<Color>,
    private val progressBarBackgroundColor: MutableState<Color>,
    private val targetCounter: MutableState<Int>,
    private val localUiScope: CoroutineScope,
    private val scanCounter: MutableState<Int>,
    private val counter: MutableState<Int>,
) {

    /**
     * Handles only the current stage, because the next stage is set inside completion callbacks;
     * running that next stage needs another call.
     */
    suspend fun run() {
        when (currentStage.value) {
            SearchStage.FILES_COUNTING -> {
                // Precondition: currentWalker must already hold a FilesCounter, or this cast
                // throws ClassCastException.
                val filesCounter = component.currentWalker as FilesCounter

                // This local counts files within a 200-file batch and shadows the counter
                // property, which this stage leaves alone.
                var counter = 0;

                val filesCount = filesCounter.countFilesInFolders(
                    component.targets.map { it.path },
                    progressCounter = { _, filePath ->
                        component.setCurrentSrcFileName(filePath);
                        // every 200 files advance the progress bar by one step
                        counter++
                        if (counter == 200) {
                            srcCounter.value = srcCounter.value + 1
                            counter = 0
                        }

                        // a full bar swaps its colours and starts over
                        if (srcCounter.value == 100) {
                            // At 200 files per step, srcCounter hits 100 after 20,000 files; the
                            // colours then trade places and the count restarts at 0 for the next
                            // lap.
                            val buffer = progressBarProgressColor.value
                            progressBarProgressColor.value = progressBarBackgroundColor.value
                            progressBarBackgroundColor.value = buffer
                            srcCounter.value = 0
                        }
                    },
                    onComplete = {
                        component.unpause()
                        progressBarProgressColor.value = Color.Green
                        progressBarBackgroundColor.value = Color.Gray
                        currentStage.value = SearchStage.FOLDER_SCANNING
                    }
                )

                targetCounter.value = filesCount
            }

            SearchStage.FOLDER_SCANNING -> {
                val diskScanner = DiskScanner(storageFilesInfo.value)

                // From here on currentWalker is a DiskScanner, so the FILES_COUNTING cast would
                // fail if that stage ran again.
                component.currentWalker = diskScanner
                // Any other mode skips scanning and advances at once, without the unpause and
                // colour reset done by the scan's completion action.
                if (component.usingMode() == UsingMode.SEARCH_AGAINST_STORAGE) {
                    // Sources rather than targets are scanned, with the boolean fixed to false
                    // instead of the findSimilarPictures setting, and progress goes to
                    // scanCounter.
                    storageFilesInfo.value = diskScanner.scan(
                        component.sources.map { it.path },
                        false,
                        FolderWalkingType.STORAGE_SCAN,
                        ScanCounterUpdate(localUiScope, scanCounter, component),
                        onCompleteAction = {
                            component.unpause()
                            progressBarProgressColor.value = Color.Green
                            progressBarBackgroundColor.value = Color.Gray
                            currentStage.value = SearchStage.DUPLICATE_SEARCH
                        })
                } else {
                    currentStage.value = SearchStage.DUPLICATE_SEARCH
                }
            }

            SearchStage.DUPLICATE_SEARCH -> {
                when (component.usingMode()) {
                    UsingMode.SEARCH_AGAINST_STORAGE -> {
                        val scanner = DiskScanner(storageFilesInfo.value);

                        component.currentWalker = scanner
                        storageFilesInfo.value = scanner.scan(
                            component.targets.map { it.path },
                            GlobalStateHolder.globalState.value.findSimilarPictures,
                            FolderWalkingType.PAIR_FOLDER,
                            CounterUpdate(localUiScope, counter, component),
                            onCompleteAction = {
                                component.unpause()
                                currentStage.value = SearchStage.COMPLETE
                            }
                        )
                    }

                    // Same flow as storage mode but with SINGLE_FOLDER walking, starting from
                    // whatever map storageFilesInfo holds, since FOLDER_SCANNING added nothing in
                    // this mode.
                    UsingMode.SEARCH_IN_SINGLE_FOLDER -> {
                        val scanner = DiskScanner(storageFilesInfo.value);

                        component.currentWalker = scanner
                        storageFilesInfo.value = scanner.scan(
                            component.targets.map { it.path },
                            GlobalStateHolder.globalState.value.findSimilarPictures,
                            FolderWalkingType.SINGLE_FOLDER,
                            SingleFolderCounterUpdate(localUiScope, counter, component),
                            onCompleteAction = {
                                component.unpause();
                                currentStage.value = SearchStage.COMPLETE
                            }
                        )
                    }
                }
            }

            // This is launched on AppScope.ui rather than localUiScope, so the work is not
            // bound to the screen's scope.
            SearchStage.COMPLETE -> {
                // The stage stays COMPLETE, so each further call launches another job; the lambda
                // makes StorageFilesCompletion read storageFilesInfo.value when it runs.
                AppScope.ui.launch(
                    block = StorageFilesCompletion(component) { storageFilesInfo.value }
                )
            }
        }
    }
}
