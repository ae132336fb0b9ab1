@file:JvmName("DiskScannerKt")

package com.galbenex.duplicatefinder.service.diskscanner

/**
 * Returns the first matching key in entry order, or null.
 */
fun <K, V, P> Map<K, V>.findKey(param: P, predicate: (K, P) -> Boolean): K? = entries.firstOrNull { predicate(it.key, param) }?.key
