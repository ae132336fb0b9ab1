/*
 * Shares two coroutine scopes: ui dispatches to the Swing event thread, worker to the default
 * background pool.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing

object AppScope {
    val ui: CoroutineScope = CoroutineScope(Dispatchers.Swing)
    val worker: CoroutineScope = CoroutineScope(Dispatchers.Default)
}
