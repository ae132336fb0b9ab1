/*
 * Gives the result screen the processing outcome, whether any files were processed or ignored, and
 * a continue action.
 */
package com.galbenex.duplicatefinder.ui.screens.processingresult

import com.galbenex.duplicatefinder.ui.screens.process.ProcessingResultData

interface ProcessingResultComponent {

    val processingResultData: ProcessingResultData

    fun hasProcessedFiles(): Boolean
    fun hasIgnoredFiles(): Boolean

    fun onClick()

}
