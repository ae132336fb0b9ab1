/*
 * Serializable record that holds one folder path as a plain string.
 */
package com.galbenex.duplicatefinder.model

import kotlinx.serialization.Serializable

@Serializable
data class FolderInfo(val path: String)
