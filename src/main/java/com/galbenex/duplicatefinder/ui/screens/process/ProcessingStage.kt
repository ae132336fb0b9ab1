/*
 * Two states mark whether processing is still running or has completed.
 */
package com.galbenex.duplicatefinder.ui.screens.process

enum class ProcessingStage { PROCESSING, COMPLETED }
