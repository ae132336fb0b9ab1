/*
 * Scan modes that getProcessingStrategy maps to a processing strategy.
 */
package com.galbenex.duplicatefinder.service.diskscanner.fileprocessor.processingstrategy

enum class FolderWalkingType {
    STORAGE_SCAN,
    SINGLE_FOLDER,
    PAIR_FOLDER
}
