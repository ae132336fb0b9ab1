/*
 * Holds a coroutine scope as an InstanceKeeper instance; onDestroy does nothing with it.
 */
package com.galbenex.duplicatefinder.util

import com.arkivanov.essenty.instancekeeper.InstanceKeeper

import kotlinx.coroutines.CoroutineScope

internal class CoroutineScopeWrapper(val scope: CoroutineScope) : InstanceKeeper.Instance {
    override fun onDestroy() {}
}
