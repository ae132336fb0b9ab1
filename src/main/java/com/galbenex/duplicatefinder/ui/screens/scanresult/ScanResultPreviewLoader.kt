/*
 * Publishes preview data for one selected tree node into shared Compose state holders. A node with
 * no parent is treated as an original: it fills the original's file info and preview and clears
 * both duplicate slots. Otherwise the parent is the original and the node is its duplicate, and
 * both previews load one after the other. The selection state is written first, so later reads
 * take the node from it.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.util.PictureUtils

data class ScanResultPreviewLoader(
    private val selectedElement: Node,
    private val originalFileInfo: MutableState<FileInfo?>,
    private val duplicateFileInfo: MutableState<FileInfo?>,
    private val storageBitmap: MutableState<ImageBitmap?>,
    private val pictureUtils: PictureUtils,
    private val foundBitmap: MutableState<ImageBitmap?>,
    private val selectedElementOfList: MutableState<Node?>,
){
    suspend operator fun invoke() {
        selectedElementOfList.value = selectedElement
        //check if original or duplicate
        if (selectedElementOfList.value?.parent == null) {
            originalFileInfo.value = selectedElementOfList.value?.value
            duplicateFileInfo.value = null
            storageBitmap.value = pictureUtils.noPreviewImage()
            storageBitmap.value = selectedElementOfList.value?.let {
                pictureUtils.loadPreview(it.value.absolutePath)
            }
            foundBitmap.value = null
        } else {
            // The non-null assertions hold in this branch because the parent was just found
            // non-null. selectedElement itself is a non-null Node.
            originalFileInfo.value = selectedElementOfList.value!!.parent!!.value
            duplicateFileInfo.value = selectedElementOfList.value!!.value
            storageBitmap.value =
                pictureUtils.loadPreview(selectedElementOfList.value?.parent!!.value.absolutePath)
            foundBitmap.value =
                pictureUtils.loadPreview(selectedElementOfList.value?.value!!.absolutePath)
        }
    }
}
