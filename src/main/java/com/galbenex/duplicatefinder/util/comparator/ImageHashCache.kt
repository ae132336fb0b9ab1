/*
 * Caches image hashes by key string behind soft references, so the garbage collector may reclaim
 * them under memory pressure. The map lives in the companion object, so every ImageHashCache
 * instance shares one ConcurrentHashMap.
 */
package com.galbenex.duplicatefinder.util.comparator

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

class ImageHashCache {
    companion object {
        private val cache = ConcurrentHashMap<String, SoftReference<ImageMatcher.Hash<String>>?>()
    }

    fun putToCache(
        key: String,
        value: ImageMatcher.Hash<String>?
    ) {
        if (value == null) {
            cache[key] = null
        } else {
            cache[key] = SoftReference(value)
        }
    }

    fun getFromCache(key: String): ImageMatcher.Hash<String>? {
        val softRef = cache[key] ?: return null
        val hash = softRef.get()
        // A cleared reference means the hash was collected, so its entry is dropped and the caller
        // recomputes the hash.
        if (hash == null) {
            cache.remove(key)
            return null
        }
        return hash
    }

    fun containsKey(key: String): Boolean {
        return cache.containsKey(key)
    }

    fun cleanup() {
        // Drops every entry whose referent has been collected.
        cache.entries.removeIf { it.value?.get() == null }
    }
}
