/*
 * Swaps the final configuration in the list for the configuration passed to the constructor.
 */
package com.galbenex.duplicatefinder.ui.screens

import com.galbenex.duplicatefinder.ui.screens.Navigation.ChildConfig

internal class NavigationGotoFolderSelectionReplaceCurrentTransform(
    private val configuration: ChildConfig,
) : Function1<List<ChildConfig>, List<ChildConfig>> {
    /**
     * [A, B] becomes [A, C]. An empty input becomes [C], since dropLast(1) on an empty list is
     * empty.
     */
    override fun invoke(children: List<ChildConfig>): List<ChildConfig> = children.dropLast(1) + configuration
}
