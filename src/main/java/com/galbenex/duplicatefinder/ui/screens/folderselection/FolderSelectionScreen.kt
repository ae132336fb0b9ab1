/*
 * Runs the Compose desktop screen where the user sets up a duplicate search: picking the search
 * mode and the similar-images flag, filling a reference folder list and a target folder list, then
 * starting processing. Folder lists live in the component's state flow, and every change goes back
 * through the component's add and remove calls. The mode and the checkbox are mirrored in local
 * remembered state so the screen updates at once. Folders come from a blocking Swing chooser. A
 * folder can't sit in both lists; trying that opens a reusable error dialog. Key validation and
 * license-file helpers sit alongside.
 */
package com.galbenex.duplicatefinder.ui.screens.folderselection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.galbenex.duplicatefinder.model.FolderInfo
import com.galbenex.duplicatefinder.ui.elements.ExposeDropdownMenu
import com.galbenex.duplicatefinder.ui.elements.InitialPanel
import java.io.File
import java.nio.file.Paths
import javax.swing.JFileChooser
import javax.swing.filechooser.FileSystemView

@Composable
fun FolderSelectionScreen(component: FolderSelectionComponent) {
    // One dialog slot for the whole screen: setting show to true displays ErrorDialog with the
    // message, and dismissing resets it to an empty, hidden value.
    var dialogData  by remember { mutableStateOf(DialogData("", false)) }
    // Collecting the component's flow as state makes the panels recompose whenever the component
    // adds or removes a folder.
    val state by component.folderSelectionState.collectAsState()
    // Local copy of the mode, so the reference panel below appears or disappears on the next
    // recomposition after a selection; the component is updated in the same callback.
    var selectedMode by remember { mutableStateOf(component.usingMode()) }
    var findSimilarImages by remember { mutableStateOf(component.findSimilarImages()) }


    MaterialTheme {
        Scaffold { paddingValues ->
            Column(
                Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    Modifier.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                    Text(text = "Режим поиска:")
                    ExposeDropdownMenu(
                        selectedMode = component.usingMode(),
                        onModeSelected = {
                            selectedMode = it
                            component.setUsingMode(it)
                        }
                    )
                    Spacer(Modifier.width(50.dp))
                    // Local state and the component setting change together, so the checkbox and
                    // the component keep the same value.
                    Checkbox(
                        checked = findSimilarImages,
                        onCheckedChange = {
                            findSimilarImages = it
                            component.setFindSimilarImages(it)
                        }
                    )
                    Text(text = "Искать похожие изображения")
                }
                // weight(1f) lets this row take all the height left between the settings row and
                // the Run button.
                Row(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The reference panel exists only in storage mode; otherwise the target panel
                    // is the only weighted child and fills the row. Reference folders added
                    // earlier stay in state while the panel is hidden and are still passed on Run.
                    if (selectedMode == UsingMode.SEARCH_AGAINST_STORAGE) {
                        InitialPanel(
                            text = "Добавьте в этот список папки с эталонными файлами",
                            items = state.sourceFolders,
                            onAddClick = {
                                chooseFolder()?.let {
                                    // Добавляем проверку - если путь уже есть с другой стороны
                                    // то не добавляем и выдаем сообщение
                                    if (!state.sourceFolders.contains(FolderInfo(it.absolutePath))) {
                                        // A folder already in this list is skipped silently; only
                                        // a folder found in the target list opens the error
                                        // dialog, so it is never added to both.
                                        if (state.targetFolders.contains(FolderInfo(it.absolutePath))) {
                                            dialogData = DialogData(message = "Папка ${it.absolutePath} уже добавлена в соседний список", show = true)
                                        } else {
                                            component.addSourceFolder(FolderInfo(it.absolutePath))
                                        }

                                    }
                                }
                            },
                            onDeleteClick = { folderInfo ->
                                component.removeSourceFolder(folderInfo)
                            },
                            modifier = Modifier.weight(1f).padding(8.dp).fillMaxHeight()
                        )
                    }

                    // The target panel is shown in every mode.
                    InitialPanel(
                        text = "Добавьте в этот список папки для поиска дубликатов ",
                        items = state.targetFolders,
                        onAddClick = {
                            chooseFolder()?.let {
                                // Добавляем проверку - если путь уже есть в другом списке
                                // то не добавляем и выдаем сообщение
                                if (!state.targetFolders.contains(FolderInfo(it.absolutePath))) {
                                    // Mirror of the reference check: a folder already in the
                                    // reference list raises the dialog instead of being added.
                                    if (state.sourceFolders.contains(FolderInfo(it.absolutePath))) {
                                        dialogData = DialogData(message = "Папка ${it.absolutePath} уже добавлена в соседний список", show = true)
                                    } else {
                                        component.addTargetFolder(FolderInfo(it.absolutePath))
                                    }
                                }
                            }
                        },
                        onDeleteClick = { folderInfo ->
                            component.removeTargetFolder(folderInfo)
                        },
                        modifier = Modifier.weight(1f).padding(8.dp).fillMaxHeight()
                    )
                }

                // The button's enabled flag is read from component.canRun() when this composes.
                // toList passes copies of the lists, so later edits to state don't change what was
                // sent.
                Button(
                    modifier = Modifier.align(Alignment.End),
                    enabled = component.canRun(),
                    onClick = {
                        // Запускаем обработку
                        component.onRunProcessingClick(
                            sources = state.sourceFolders.toList(),
                            targets = state.targetFolders.toList()
                        )
                    }
                ) {
                    Text("Run")
                }
            }

            // The dialog is placed outside the Column, so it overlays the whole scaffold while
            // show is true.
            if (dialogData.show) {
                ErrorDialog(
                    message = dialogData.message,
                    onDismiss = {
                        dialogData = DialogData("", false)
                    }
                )
            }
        }
    }
}



/**
 * The regex must match the whole string, so only exactly 32 uppercase hex characters pass;
 * lowercase is rejected. Because && short-circuits, key[23] is read only after the length is
 * confirmed, so a short key such as "ABC" returns false instead of throwing. A 32-character key
 * with 'A' at index 23 fails, and one with 'B' there passes.
 */
fun validateKey(key: String): Boolean {
    val isLengthCorrect = """[A-F0-9]{32}""".toRegex().matches(key)
    val isCharacterCorrect = isLengthCorrect && key[23] in arrayOf('0', '1', '3', '5', '7', '9', 'B', 'D', 'F')

    return isLengthCorrect && isCharacterCorrect
}

/**
 * Writes "regkey:" plus the key into license.key in the process's working directory, replacing any
 * existing file; write failures propagate as exceptions.
 */
fun saveLicenseToFile(key: String) {
    val path = Paths.get(File(".").absoluteFile.normalize().absolutePath, "license.key").toFile()
    path.writeText("regkey:$key")
}

/**
 * Shows a modal chooser with no parent and blocks the caller until it closes. It returns the
 * chosen directory, or null when the user cancels or the dialog reports an error.
 */
fun chooseFolder(): File? {
    val fileChooser = JFileChooser(FileSystemView.getFileSystemView())
    fileChooser.dialogTitle = "Выберите папку"
    fileChooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
    fileChooser.isAcceptAllFileFilterUsed = false

    // Открываем диалог выбора папки
    val result = fileChooser.showOpenDialog(null)

    return if (result == JFileChooser.APPROVE_OPTION) {
        fileChooser.selectedFile
    } else {
        null
    }
}

/**
 * The OK button and a dismiss request both call onDismiss; clicking outside the dialog does not
 * close it.
 */
@Composable
fun ErrorDialog(message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss
            ) {
                Text("OK")
            }
        },
        title = { Text("Ошибка") },
        text = { Text(message) },
        properties = DialogProperties(dismissOnClickOutside = false)
    )
}
