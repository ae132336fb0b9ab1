/*
 * Counts the non-directory files under each folder by walking it top-down and reporting the
 * running total and path to progressCounter. Another coroutine or thread can set the volatile
 * pause and interrupt flags. While paused, the loop sleeps 100 ms between checks. An interrupt
 * returns the partial count without calling onComplete.
 */
package com.galbenex.duplicatefinder.service

import java.io.File
import kotlinx.coroutines.delay

class FilesCounter : Pausable, Interruptable {
    @Volatile
    var interrupt = false

    @Volatile
    var pause = false

    private var iterator: Iterator<File>? = null

    override fun pause() {
        this.pause = true
    }

    override fun unpause() {
        this.pause = false
    }

    override fun interrupt() {
        this.interrupt = true
    }

    suspend fun countFilesInFolders(folders: List<String>, progressCounter: (Int, String) -> Unit, onComplete: () -> Unit): Int {
        var index = 0
        for (folder in folders) {
            iterator = File(folder).walkTopDown().filter { !it.isDirectory }.iterator()

            while (iterator?.hasNext() == true) {
                if (interrupt) {
                    return index
                }
                if (pause) {
                    delay(100)
                } else {
                    val file = iterator!!.next()
                    // The count carries across folders, so the second folder's first file
                    // continues from the first folder's total.
                    progressCounter(++index, file.absolutePath)
                }
            }
        }
        onComplete()
        return index
    }
}
