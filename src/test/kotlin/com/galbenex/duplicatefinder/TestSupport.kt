package com.galbenex.duplicatefinder

import javax.swing.SwingUtilities

/**
 * Runs block on the Swing event thread, where Decompose builds and switches screens.
 */
fun <T> onEventThread(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
}
