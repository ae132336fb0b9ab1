/*
 * Wraps a Navigation as a two-argument factory. Given a child configuration and its component
 * context, it returns whatever navigation.createChild builds from them.
 */
package com.galbenex.duplicatefinder.ui.screens

import com.galbenex.duplicatefinder.ui.screens.Navigation.Child
import com.galbenex.duplicatefinder.ui.screens.Navigation.ChildConfig
import com.arkivanov.decompose.ComponentContext

internal class NavigationTheChildStackFunction(
    private val navigation: Navigation,
) : Function2<ChildConfig, ComponentContext, Child> {
    override fun invoke(configuration: ChildConfig, context: ComponentContext): Child = navigation.createChild(configuration, context)
}
