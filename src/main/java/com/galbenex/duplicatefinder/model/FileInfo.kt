/*
 * Models one scanned file as a serializable record, built from a java.io.File by the companion
 * factory. Equality and hashing use only path and size, so sets and maps treat records sharing
 * that pair as one.
 */
package com.galbenex.duplicatefinder.model

import java.io.File
import kotlinx.serialization.Serializable
import unnamed.FileTypeDetector

@Serializable
data class FileInfo(
    val fileName: String,
    val absolutePath: String,
    val sizeInBytes: Long,
    val lastModified: Long,
    val fileType: String? = null, // e.g. PDF, EXE, GIF
    val processingType: FileProcessingType = FileProcessingType.BINARY
) {
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            javaClass != other?.javaClass -> return false
        }

        other as FileInfo

        // Name, timestamp and both type fields are ignored here, so a rescanned file with a newer
        // lastModified still equals its old record.
        if (absolutePath != other.absolutePath) return false
        if (sizeInBytes != other.sizeInBytes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = absolutePath.hashCode()
        result = 31 * result + sizeInBytes.hashCode()
        return result
    }

    companion object {
        fun of(file: File) = FileInfo(
            fileName = file.name,
            absolutePath = file.absolutePath,
            sizeInBytes = file.length(),
            lastModified = file.lastModified(),
            fileType = file.extension,
            processingType = FileProcessingType.byFileType(FileTypeDetector.detect(file))
        )
    }
}
