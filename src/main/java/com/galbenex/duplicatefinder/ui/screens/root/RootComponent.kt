/*
 * Declares the root's new-search action and an exit callback supplied by the caller.
 */
package com.galbenex.duplicatefinder.ui.screens.root

interface RootComponent {

    fun newSearch()
    val onExit: () -> Unit

}
