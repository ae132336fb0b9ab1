/*
 * Immutable pair of a message text and a visibility flag.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

class DialogData(val message: String, val show: Boolean)
