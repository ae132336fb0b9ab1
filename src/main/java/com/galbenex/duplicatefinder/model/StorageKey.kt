/*
 * Keys records by file extension and size, serialized through StorageKeySerializer.
 */
package com.galbenex.duplicatefinder.model

import kotlinx.serialization.Serializable

@Serializable(with = StorageKeySerializer::class)
data class StorageKey(
    val fileExt: String,
    val fileSize: Long
)
