/*
 * Loads preview bitmaps for file paths on the IO dispatcher. Decoded pictures are kept in a
 * soft-reference cache keyed by path. loadPreview checks the extension against a fixed list:
 * anything else gets the bundled placeholder image, and pictures go through the cache, where a
 * miss decodes the file with ImageIO. Decoding failures fall back to a placeholder, and a missing
 * file yields null, which is not cached.
 */
package com.galbenex.duplicatefinder.util

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PictureUtils {
    private val pictureFiles = listOf("jpg", "jpeg", "png", "bmp", "gif")
    
    /**
     * Values are held softly, so the garbage collector may drop cached bitmaps under memory
     * pressure. They are then decoded again on the next request.
     */
    private val picturesCache = SoftValueMap<String, ImageBitmap>()

    suspend fun loadPreview(path: String): ImageBitmap? = withContext(Dispatchers.IO) {
        if(isPicture(path)) {
            loadBitmapUsingCacheAsync(path)
        } else {
            noPreviewImage()
        }
    }

    private fun isPicture(path: String): Boolean {
        val ext = extractExtension(path)

        // The comparison is case-insensitive, so "PHOTO.JPG" counts as a picture.
        return pictureFiles.contains(ext.lowercase())
    }

    private fun extractExtension(path: String): String {
        val ind = path.lastIndexOf(".")

        // A path with no dot, or one ending in a dot such as "archive.", has no extension and
        // yields an empty string.
        if (ind < 0 || ind == path.length - 1) {
            return ""
        }

        return path.substring(ind + 1)
    }

    private suspend fun loadBitmapUsingCacheAsync(path: String): ImageBitmap? = withContext(Dispatchers.IO) {
        try {
            var picture = picturesCache.get(path)

            if (picture == null) {
                picture = loadBitmapAsync(path)

                if (picture != null) {
                    picturesCache.put(path, picture)
                }
            }

            picture

        } catch (e: Exception) {
            noPreviewImage()
        }
    }

    private suspend fun loadBitmapAsync(path: String): ImageBitmap? = withContext(Dispatchers.IO) {
        try {
            loadBitmap(path)

        } catch (e: Exception) {
            noPreviewImage()
        }
    }

    private fun loadBitmap(path: String) : ImageBitmap?
    {
        val imgFile = File(path)

        if (imgFile.exists()) {
            val bitmap: ImageBitmap = try {
                // When ImageIO cannot read the format it returns null, which also ends in this
                // catch and substitutes the bundled placeholder.
                ImageIO.read(imgFile).toComposeImageBitmap()
            } catch (e: Exception) {
                val resourcePath = "drawable/No_Preview.png"

                useResource(resourcePath) {
                    loadImageBitmap(it)
                }
            }

            return bitmap
        }

        return null
    }

    fun noPreviewImage() : ImageBitmap {
        return useResource("drawable/No_Preview.jpg") {
            loadImageBitmap(it)
        }
    }
}
