/*
 * Takes the configuration lists before and after a replacement and does nothing with them.
 */
package com.galbenex.duplicatefinder.ui.screens

import com.galbenex.duplicatefinder.ui.screens.Navigation.ChildConfig

internal class NavigationCreateChildLambda5ReplaceCurrentCallback() : Function2<List<ChildConfig>, List<ChildConfig>, Unit> {
    override fun invoke(old: List<ChildConfig>, new: List<ChildConfig>) {}
}
