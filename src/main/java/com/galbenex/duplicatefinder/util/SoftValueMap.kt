/*
 * Maps keys to softly held values that the garbage collector may clear when memory is low. Each
 * value is wrapped with its key and registered with a shared queue, and every public call first
 * drains that queue to drop stale entries.
 */
package com.galbenex.duplicatefinder.util

import java.lang.ref.ReferenceQueue
import java.lang.ref.SoftReference

class SoftValueMap<K : Any, V : Any> {

    /**
     * Keeping the key in the reference lets cleanup find the map entry after the value itself is
     * gone.
     */
    private class SoftValue<K, V>(
        val key: K,
        value: V,
        queue: ReferenceQueue<V>
    ) : SoftReference<V>(value, queue)

    private val valueQueue = ReferenceQueue<V>()
    private val internalMap: MutableMap<K, SoftValue<K, V>> = HashMap()

    fun put(key: K, value: V) {
        cleanup()
        internalMap[key] = SoftValue(key, value, valueQueue)
    }

    fun get(key: K): V? {
        cleanup()
        val ref = internalMap[key]
        // Returns null both for an absent key and for a value that was cleared but not yet
        // drained.
        return ref?.get()
    }

    fun remove(key: K) {
        cleanup()
        internalMap.remove(key)
    }

    fun size(): Int {
        cleanup()
        return internalMap.size
    }

    fun forEach(action: (K, V) -> Unit) {
        cleanup()
        for ((k, v) in internalMap) {
            // Cleared references that have not yet been drained are skipped rather than passed on
            // as null.
            val valObj = v.get()
            if (valObj != null) {
                action(k, valObj)
            }
        }
    }

    // Removes entries whose values have been garbage collected.
    private fun cleanup() {
        while (true) {
            val ref = valueQueue.poll() as? SoftValue<K, V> ?: break
            // Only the collected reference is removed, not a newer value put under the same key.
            internalMap.remove(ref.key, ref)
        }
    }

}
