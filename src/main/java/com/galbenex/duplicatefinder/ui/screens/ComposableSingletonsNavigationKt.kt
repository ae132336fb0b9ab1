/*
 * Shows the active navigation child by picking a screen composable from the child's subtype and
 * passing it that child's component. The lambda is kept in an object, so one instance is created
 * and reused.
 */
package com.galbenex.duplicatefinder.ui.screens

import androidx.compose.runtime.Composable
import com.galbenex.duplicatefinder.ui.screens.folderselection.FolderSelectionScreen
import com.galbenex.duplicatefinder.ui.screens.process.ProcessScreen
import com.galbenex.duplicatefinder.ui.screens.processingresult.ProcessingResultScreen
import com.galbenex.duplicatefinder.ui.screens.scanresult.ScanResultScreen
import com.galbenex.duplicatefinder.ui.screens.search.SearchScreen
import com.arkivanov.decompose.Child

/**
 * Holds the child-rendering lambda in a single object instance.
 */
object ComposableSingletonsNavigationKt {
    /**
     * Takes a created child and branches on its instance type. For example, a Search child shows
     * SearchScreen with its own component. Screens receive only the component, never the child
     * wrapper.
     */
    internal val lambda_1: @Composable (Child.Created<Any, Navigation.Child>) -> Unit = { child ->
        val instance = child.instance;
        when (instance) {
            is Navigation.Child.FolderSelection -> FolderSelectionScreen(instance.component)
            is Navigation.Child.Search -> SearchScreen(instance.component)
            is Navigation.Child.ScanResult -> ScanResultScreen(instance.component)
            is Navigation.Child.FilesProcessing -> ProcessScreen(instance.component)
            is Navigation.Child.ProcessingResult -> ProcessingResultScreen(instance.component)
        }
    }
}
