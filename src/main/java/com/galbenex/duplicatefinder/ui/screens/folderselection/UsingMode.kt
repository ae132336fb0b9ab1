/*
 * The two search modes; canRun treats storage comparison specially.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

enum class UsingMode(val modeName:String) {
    SEARCH_AGAINST_STORAGE("Сравнение с эталоном"),
    SEARCH_IN_SINGLE_FOLDER("Поиск в одной папке")
}
