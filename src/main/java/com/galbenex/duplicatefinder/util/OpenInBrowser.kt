package com.galbenex.duplicatefinder.util

import java.awt.Desktop
import java.net.URI
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val logger: Logger = LoggerFactory.getLogger("openInBrowser")

/**
 * Hands the url to the desktop's browser. Where the machine cannot open one, the failure is only
 * logged and the program goes on.
 */
fun openInBrowser(url: String) {
    try {
        Desktop.getDesktop().browse(URI(url))
    } catch (e: Exception) {
        logger.error("cannot open $url in a browser: ${e.message}")
    }
}
