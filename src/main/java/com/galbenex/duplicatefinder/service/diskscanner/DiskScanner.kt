/*
 * Walks each source folder top-down, builds a FileInfo for every file, reports progress and passes
 * the file to the processing strategy chosen by similarity and walking type. That strategy records
 * its findings into the result map passed to the constructor. The same map is returned. A file
 * whose processing throws is logged and remembered, not rethrown. Pause polls every 100 ms. An
 * interrupt stops after the current file and skips the remaining sources, but onCompleteAction
 * still runs.
 */
package com.galbenex.duplicatefinder.service.diskscanner

import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.model.FileProcessingType
import com.galbenex.duplicatefinder.service.Interruptable
import com.galbenex.duplicatefinder.service.Pausable
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.FolderWalkingType
import com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy.ProcessingStrategy
import java.io.File
import kotlinx.coroutines.delay
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.DuplicateInfo

class DiskScanner(private val result: MutableMap<FileInfo, MutableList<DuplicateInfo>>) : Pausable, Interruptable {

    private val logger: Logger = LoggerFactory.getLogger("diskscanner")

    @Volatile
    var interrupted = false

    @Volatile
    var paused = false

    private var iterator: Iterator<File>? = null
    /**
     * Absolute paths whose processing threw; a path is skipped only if it is reached again, for
     * example through overlapping sources or a later scan call.
     */
    private var failedFiles: Set<String> = mutableSetOf()

    /**
     * Never reset by scan, so a second call on this instance continues numbering from the first
     * call's total.
     */
    @Volatile
    private var index = 0

    override fun pause() {
        this.paused = true
    }

    override fun unpause() {
        this.paused = false
    }

    override fun interrupt() {
        this.interrupted = true
    }

    suspend fun scan(
        sources: List<String>,
        similarityComparison: Boolean = false,
        walkingType: FolderWalkingType,
        progressCounter: suspend (Int, String) -> Unit,
        onCompleteAction: () -> Unit
    ): MutableMap<FileInfo, MutableList<DuplicateInfo>> {
        for (source in sources) {
            iterator = File(source).walkTopDown().filter { !it.isDirectory }.iterator()

            while (!interrupted) {
                if (paused) {
                    delay(100)
                    continue
                }
                if (iterator?.hasNext() == false) {
                    break
                }
                val file = iterator!!.next()
                val valueToCheck = FileInfo.of(file)
                progressCounter(++index, file.path)
                // Binary files never use similarity processing: with similarityComparison true, a
                // BINARY file still gets false.
                val similarity = if (valueToCheck.processingType != FileProcessingType.BINARY) similarityComparison else false
                val processor = ProcessingStrategy.getProcessingStrategy(similarity, walkingType)
                try {
                    if (!failedFiles.contains(file.absolutePath)) {
                        logger.debug("starting process file ${file.path}")
                        processor.processFile(valueToCheck, result)
                        logger.debug("finished process file ${file.path}")
                    } else {
                        logger.debug("file ${file.absolutePath} skipped due to containing in failed list")
                    }
                } catch (e: Exception) {
                    failedFiles += file.absolutePath
                    logger.error("processing of ${file.path} failed with error: ${e.message}", e)
                }
            }
            if (interrupted) {
                break
            }
        }
        onCompleteAction()
        return result
    }
}

/**
 * Returns the first key, in the map's iteration order, for which predicate(key, param) holds, or
 * null if none does.
 */
fun <K, V, P> Map<K, V>.findKey(param: P, predicate: (K, P) -> Boolean): K? = entries.firstOrNull { predicate(it.key, param) }?.key
