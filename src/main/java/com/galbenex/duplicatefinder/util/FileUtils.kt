/*
 * Gathers file helpers. Static methods check extensions and picture types. Instance methods trash,
 * delete or move files, and save or load JSON maps of StorageKey to FileInfo lists. processFile is
 * the existence-checked route to moveFileToTrash, and load reads back the map type that save
 * writes.
 */
package com.galbenex.duplicatefinder.util

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.StorageKey

import java.awt.Desktop
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.Locale

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FileUtils {
    companion object {
        val pictureExt = listOf("bmp", "jpeg", "jpg", "png", "tif", "tiff", "gif")

        /**
         * The match ignores case: "JPG" lowercases to "jpg" and matches.
         */
        fun isPicture(ext: String): Boolean = pictureExt.contains(ext.lowercase(Locale.ROOT))

        /**
         * Takes the text after the last dot, so "photo.tar.gz" gives "gz" and a name without a dot
         * gives "".
         */
        fun getExt(absolutePath: String): String {
            if (absolutePath.isEmpty()) return ""
            
            // Находим последнюю точку в пути
            val dotInd = absolutePath.lastIndexOf(".")
            if (dotInd < 0) return "" // Если точки нет, то расширения нет
            
            // Возвращаем подстроку после точки
            return absolutePath.substring(dotInd + 1)
        }
    }

    /**
     * A missing file is skipped without error, and any failure to trash is rethrown as a
     * RuntimeException with a fixed message.
     */
    fun processFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            try {
                moveFileToTrash(path)
            } catch (e: Exception) {
                throw RuntimeException("Не могу удалить файл")
            }
        }
    }

    /**
     * Replaces the file's contents with pretty-printed JSON written as UTF-8 bytes.
     */
    fun save(file: File, data: Map<StorageKey, List<FileInfo>>) {
        val json = Json { prettyPrint = true }
        val jsonString = json.encodeToString<Map<StorageKey, List<FileInfo>>>(data)
        file.writeBytes(jsonString.encodeToByteArray())
    }

    fun load(file: File): Map<StorageKey, List<FileInfo>> {
        val json = Json { prettyPrint = true }
        val jsonString = file.readText(Charsets.UTF_8)
        return json.decodeFromString<Map<StorageKey, List<FileInfo>>>(jsonString)
    }

    /**
     * Returns without error if the file is already gone.
     */
    fun deleteFilePermanently(filePath: String) {
        val path = Paths.get(filePath)
        Files.deleteIfExists(path)
    }

    /**
     * Desktop.moveToTrash throws if the platform does not support trashing.
     */
    fun moveFileToTrash(filePath: String) {
        val file = File(filePath)
        val desktop = Desktop.getDesktop()
        desktop.moveToTrash(file)
    }

    /**
     * Keeps the source file name, and REPLACE_EXISTING overwrites any file of the same name in the
     * destination.
     */
    fun moveFile(filePath: String, destinationDir: String) {
        val sourcePath = Paths.get(filePath)
        val destinationPath = Paths.get(destinationDir, sourcePath.fileName.toString())
        
        Files.move(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING)
    }

}
