/*
 * Runs a Decompose child stack through the duplicate finder's screens in a fixed cycle: folder
 * selection, search, scan result, file processing, processing result, then back to folder
 * selection or scan result. Each screen component gets callbacks that call replaceCurrent with the
 * next ChildConfig. That config carries the data the next screen needs, and createChild turns it
 * into a component. Because every transition here replaces rather than pushes, the stack holds a
 * single entry. screen() renders whichever child is active.
 */
package com.galbenex.duplicatefinder.ui.screens

import androidx.compose.runtime.Composable
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.ui.screens.folderselection.FolderSelectionComponent
import com.galbenex.duplicatefinder.ui.screens.folderselection.FolderSelectionComponentImpl
import com.galbenex.duplicatefinder.ui.screens.folderselection.FolderSelectionScreen
import com.galbenex.duplicatefinder.ui.screens.process.ProcessComponent
import com.galbenex.duplicatefinder.ui.screens.process.ProcessComponentImpl
import com.galbenex.duplicatefinder.ui.screens.process.ProcessScreen
import com.galbenex.duplicatefinder.ui.screens.process.ProcessingResultData
import com.galbenex.duplicatefinder.ui.screens.processingresult.ProcessingResultComponent
import com.galbenex.duplicatefinder.ui.screens.processingresult.ProcessingResultComponentImpl
import com.galbenex.duplicatefinder.ui.screens.processingresult.ProcessingResultScreen
import com.galbenex.duplicatefinder.ui.screens.scanresult.ScanResultComponent
import com.galbenex.duplicatefinder.ui.screens.scanresult.ScanResultComponentImpl
import com.galbenex.duplicatefinder.ui.screens.scanresult.ScanResultScreen
import com.galbenex.duplicatefinder.ui.screens.search.SearchComponent
import com.galbenex.duplicatefinder.ui.screens.search.SearchComponentImpl
import com.galbenex.duplicatefinder.ui.screens.search.SearchScreen
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.arkivanov.decompose.value.Value
import javax.swing.SwingUtilities
import kotlinx.serialization.Serializable
import unnamed.DuplicateInfo

/**
 * Delegating to the passed ComponentContext gives this class the lifecycle and state-keeping that
 * childStack needs when it is called below.
 */
data class Navigation(val componentContext: ComponentContext) : ComponentContext by componentContext {
    /**
     * All stack changes go through this one navigation object, both from the screen callbacks and
     * from gotoFolderSelection.
     */
    private val navigation = StackNavigation<ChildConfig>()
    /**
     * The stack starts at FolderSelection, and ChildConfig.serializer() lets its configurations be
     * saved and restored. Decompose pops on back only when more than one entry exists, and
     * replaceCurrent never adds one.
     */
    private val theChildStack: Value<ChildStack<*, Child>> = childStack(
        source = navigation,
        serializer = ChildConfig.serializer(),
        initialConfiguration = ChildConfig.FolderSelection,
        handleBackButton = true,
        childFactory = ::createChild,
    )

    /**
     * Wrappers around each screen's component, which screen() matches on to pick a composable.
     */
    sealed interface Child {
        class FolderSelection(val component: FolderSelectionComponent) : Child
        class Search(val component: SearchComponent) : Child
        class ScanResult(val component: ScanResultComponent) : Child
        class FilesProcessing(val component: ProcessComponent) : Child
        class ProcessingResult(val component: ProcessingResultComponent) : Child
    }

    /**
     * A Process config produces a Search child, not FilesProcessing; FileProcessing is the config
     * that builds a FilesProcessing child. For ScanResult, mapValues plus toMutableList hands the
     * component a new map with fresh mutable lists, so its edits do not touch the lists held in
     * the config.
     */
    internal fun createChild(config: ChildConfig, componentContext: ComponentContext): Child =
        when (config) {
            is ChildConfig.FolderSelection -> Child.FolderSelection(
                FolderSelectionComponentImpl(
                    componentContext,
                ) { sources, targets ->
                    SwingUtilities.invokeLater {
                        // invokeLater runs the stack change on the Swing event thread after the
                        // current event has finished, whatever thread calls the callback.
                        navigation.replaceCurrent(ChildConfig.Process(sources, targets))
                    }
                },
            )

            is ChildConfig.Process -> Child.Search(
                SearchComponentImpl(
                    componentContext,
                    config.sources,
                    config.targets,
                    { duplicates, checkedRows, checkedGroups ->
                        navigation.replaceCurrent(ChildConfig.ScanResult(duplicates, checkedRows, checkedGroups))
                    },
                    { -> navigation.replaceCurrent(ChildConfig.FolderSelection) },
                ),
            )

            is ChildConfig.ScanResult -> Child.ScanResult(
                ScanResultComponentImpl(
                    componentContext,
                    config.duplicates.mapValues { it.value.toMutableList() },
                    { -> navigation.replaceCurrent(ChildConfig.FolderSelection) },
                    { duplicates, checkedRows, checkedGroups ->
                        navigation.replaceCurrent(ChildConfig.FileProcessing(checkedRows, duplicates, checkedGroups))
                    },
                    config.checkedRows,
                    config.checkedGroups,
                ),
            )

            is ChildConfig.FileProcessing -> Child.FilesProcessing(
                ProcessComponentImpl(
                    componentContext,
                    config.duplicates,
                    config.checkedRows,
                    config.checkedGroups,
                    { processingResultData -> navigation.replaceCurrent(ChildConfig.ProcessingResult(processingResultData)) },
                ),
            )

            is ChildConfig.ProcessingResult -> Child.ProcessingResult(
                ProcessingResultComponentImpl(
                    componentContext,
                    config.processingResultData,
                    {
                        // This is deferred to the Swing event thread in the same way as the
                        // folder-selection callback.
                        SwingUtilities.invokeLater {
                            navigation.replaceCurrent(ChildConfig.FolderSelection)
                        }
                    },
                    { duplicates, checkedRows, checkedGroups ->
                        SwingUtilities.invokeLater {
                            // The processing result can reopen the scan result screen. A new
                            // ScanResultComponentImpl is then built from the duplicates and
                            // checked selections it passes back.
                            navigation.replaceCurrent(
                                ChildConfig.ScanResult(
                                    duplicates,
                                    checkedRows,
                                    checkedGroups,
                                ),
                            )
                        }
                    },
                ),
            )
        }

    /**
     * This entry point resets to folder selection from outside the screen callbacks. Unlike
     * several callbacks, it changes the stack at once, on the calling thread.
     */
    fun gotoFolderSelection() {
        navigation.replaceCurrent(ChildConfig.FolderSelection)
    }

    /**
     * Every field type used in these configs must itself be serializable for the generated
     * serializer to compile: FolderInfo, FileInfo, DuplicateInfo and ProcessingResultData.
     */
    @Serializable
    sealed interface ChildConfig {
        @Serializable
        data object FolderSelection : ChildConfig

        @Serializable
        data class Process(val sources: List<FolderInfo>, val targets: List<FolderInfo>) : ChildConfig

        @Serializable
        data class ScanResult(
            val duplicates: Map<FileInfo, List<DuplicateInfo>>,
            val checkedRows: List<DuplicateInfo>,
            val checkedGroups: List<FileInfo>,
        ) : ChildConfig

        /**
         * The parameter order here differs from ScanResult, with checkedRows first. createChild
         * reorders the scan-result callback's (duplicates, checkedRows, checkedGroups) to match,
         * so the two must be kept in step.
         */
        @Serializable
        data class FileProcessing(
            val checkedRows: List<DuplicateInfo>,
            val duplicates: Map<FileInfo, List<DuplicateInfo>>,
            val checkedGroups: List<FileInfo>,
        ) : ChildConfig

        /**
         * This config holds the data reported by ProcessComponentImpl's completion callback.
         */
        @Serializable
        data class ProcessingResult(val processingResultData: ProcessingResultData) : ChildConfig
    }

    @Composable
    fun screen() {
        // Children observes the stack value and recomposes with the active child whenever a
        // replaceCurrent takes effect.
        Children(stack = theChildStack) {
            // The when is exhaustive over the sealed Child, so adding a Child subclass will not
            // compile until a branch is added here.
            when (val child = it.instance) {
                is Child.FolderSelection -> FolderSelectionScreen(child.component)
                is Child.Search -> SearchScreen(child.component)
                is Child.ScanResult -> ScanResultScreen(child.component)
                is Child.FilesProcessing -> ProcessScreen(child.component)
                is Child.ProcessingResult -> ProcessingResultScreen(child.component)
            }
        }
    }
}
