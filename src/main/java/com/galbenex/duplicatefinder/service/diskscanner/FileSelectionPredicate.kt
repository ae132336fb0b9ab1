/*
 * Predicates that match FileInfo pairs by type and size, or by processing type.
 */
package com.galbenex.duplicatefinder.service.diskscanner

import com.galbenex.duplicatefinder.model.FileInfo

val TYPE_SIZE_PREDICATE = { k: FileInfo, v: FileInfo -> k.fileType == v.fileType && k.sizeInBytes == v.sizeInBytes }

val FILE_TYPE_GROUP_PREDICATE = { k: FileInfo, v: FileInfo -> k.processingType == v.processingType }
