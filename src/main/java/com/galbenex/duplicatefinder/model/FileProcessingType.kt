/*
 * Sorts detected file types into two processing paths: PNG, JPEG and GIF become IMAGE, everything
 * else BINARY.
 */
package com.galbenex.duplicatefinder.model

import unnamed.FileType

enum class FileProcessingType {
    IMAGE,
    BINARY;

    companion object {
        fun byFileType(fileType: FileType) = when (fileType) {
            FileType.PNG, FileType.JPEG, FileType.GIF -> IMAGE
            else -> BINARY
        }
    }
}
