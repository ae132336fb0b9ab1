/*
 * Composes the scan result screen: it builds a list component over the found duplicates, keeps the
 * preview panes in step with the element selected in that list, and shows the about,
 * unregistered-restriction, delete, retry and swap dialogs. Selection changes come in through the
 * list component's onSelectionChanged callback. That callback fills the remembered file info and
 * bitmap states, which go to ScanResultScreenContent together with the toolbar buttons. Checked
 * groups and rows start from the screen component and are written back into expandableListState on
 * each onStateChanged. Delete and swap confirmations close their dialog and then launch the work
 * on AppScope.worker.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SwapVerticalCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.elements.AboutDialog
import com.galbenex.duplicatefinder.ui.elements.ConfirmationDialog
import com.galbenex.duplicatefinder.ui.elements.UnregisterRestrictionsDialog
import com.galbenex.duplicatefinder.ui.screens.folderselection.UsingMode
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ButtonInfo
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ScanResultPreviewMenuHelper
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponentImpl
import com.galbenex.duplicatefinder.util.FileSizeUnits
import com.galbenex.duplicatefinder.util.FileUtils
import com.galbenex.duplicatefinder.util.FormattingUtils
import com.galbenex.duplicatefinder.util.PictureUtils
import com.galbenex.duplicatefinder.util.openInBrowser
import kotlinx.coroutines.launch
import unnamed.AppScope
import unnamed.DuplicateInfo

@Composable
fun ScanResultScreen(component: ScanResultComponent) {

    // These flags live only in this composition, so leaving the screen resets the swap and retry
    // dialogs to hidden.
    val showSwapFilesDialog = remember { mutableStateOf(false) }
    val showRetryDialog = remember { mutableStateOf(false) }

    // Remembered so that one preview loader serves every selection across recompositions.
    val utils = remember { PictureUtils() }

    // Получаем состояния из компонента
    val showAboutDialog by component.isAboutDialogVisible().collectAsState()
    // Both flags are collected from the screen component, so showing or hiding these dialogs goes
    // through its setters.
    val showUnregisterRestrictionsDialog by component.showUnregisterRestrictionsDialog.collectAsState()

    // Состояния для отображения
    val storageBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    // The selection callback and the first LaunchedEffect both write these holders, and
    // ScanResultScreenContent reads them.
    val originalFileInfo = remember { mutableStateOf<FileInfo?>(null) }
    val duplicateFileInfo = remember { mutableStateOf<FileInfo?>(null) }
    val foundBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    val selectedElementOfList = remember { mutableStateOf<Node?>(null) }

    // Состояния ExpandableListState и ExpandableListComponent
    val expandableListState = remember {
        // Seeds the list from the screen component: each checked group becomes a root Node, and
        // each checked row becomes a Node whose parent is a Node of its masterFile, so later code
        // reaches the group file through parent.
        mutableStateOf(
            ExpandableListState(
                checkedGroups = component.checkedGroups.map { Node(it) }.toSet(),
                checkedRows = component.checkedRows.map { Node(it.duplicate, Node(it.masterFile), it) }.toSet(),
            )
        )
    }
    // Created once; its callbacks capture the remembered holders above, so they keep writing to
    // the same states across recompositions.
    val expandableListComponent = remember {
        mutableStateOf(
            ExpandableListComponentImpl(
                context = component.context,
                initialState = expandableListState.value,
                duplicates = component.duplicates,
                onSelectionChanged = { newSelectedElement ->
                    // Обработка изменения выбранного элемента
                    AppScope.worker.launch {
                        // Runs in a coroutine on AppScope.worker, so preview loading happens
                        // outside the composable body.
                        selectedElementOfList.value = newSelectedElement

                        // Deselection clears both panes.
                        if (newSelectedElement == null) {
                            duplicateFileInfo.value = null
                            foundBitmap.value = null
                            originalFileInfo.value = null
                            storageBitmap.value = null
                        } else if (newSelectedElement.parent == null) {
                            // A root element without a parent is a group file, so it fills the
                            // original pane alone and the duplicate pane is cleared.
                            duplicateFileInfo.value = null
                            foundBitmap.value = null
                            originalFileInfo.value = newSelectedElement.value
                            storageBitmap.value = utils.loadPreview(newSelectedElement.value.absolutePath)
                        } else {
                            // A child row shows its parent group file as the original and itself
                            // as the duplicate. originalFileInfo is set from the parent first, and
                            // then both previews load.
                            originalFileInfo.value = newSelectedElement.parent?.value
                            duplicateFileInfo.value = newSelectedElement.value
                            storageBitmap.value = utils.loadPreview(originalFileInfo.value!!.absolutePath)
                            foundBitmap.value = utils.loadPreview(newSelectedElement.value.absolutePath)
                        }
                    }
                },
                onStateChanged = { newState ->
                    expandableListState.value = newState
                },
                processFile = { fileInfo ->
                    FileUtils().processFile(fileInfo.absolutePath)
                }
            )
        )
    }

    // Получаем состояния диалогов из ExpandableListComponent
    val showDeleteCurrentConfirmationDialog by expandableListComponent.value.showDeleteCurrentConfirmationDialog.collectAsState()
    // Both delete dialogs follow StateFlows of the list component, so the Delete button opens them
    // through its setter.
    val showDeleteCheckedConfirmationDialog by expandableListComponent.value.showDeleteCheckedConfirmationDialog.collectAsState()

    // Диалог "О программе"
    if (showAboutDialog) {
        AboutDialog(onClose = { component.hideAboutDialog() })
    }

    // Диалог ограничений незарегистрированной версии
    if (showUnregisterRestrictionsDialog) {
        // Confirming closes the dialog and opens the registration page in the browser; dismissing
        // only closes it.
        UnregisterRestrictionsDialog(
            message = "Эта операция недоступна в незарегистрированной версии программы",
            onConfirm = {
                component.setShowUnregisterRestrictionsDialog(false)
                openInBrowser("https://vendor.example/DuplicateFinder/HowToRegister.html")
            },
            onDismiss = { component.setShowUnregisterRestrictionsDialog(false) }
        )
    }

    // Диалог при возникновении случая, когда удалить файл не удалось
    if (showRetryDialog.value) {
        ConfirmationDialog(
            message = "Не удалось удалить файл.",
            confirmButtonText = "Повторить",
            dismissButtonText = "Пропустить",
            onConfirm = {
                showRetryDialog.value = false
                // Повторная попытка обработать выбранный файл
                try {
                    // Retries with the list's current selection. If nothing is selected, the !!
                    // throws, and that, like any exception from processing, reopens this dialog.
                    expandableListComponent.value.processSelectedFile(
                        expandableListComponent.value.state.value.selectedElement!!
                    )
                } catch (e: Exception) {
                    showRetryDialog.value = true
                }
            },
            onDismiss = { showRetryDialog.value = false }
        )
    }

    // Инициализация состояний
    LaunchedEffect(Unit) {
        // Until the user picks something, the first key of duplicates is previewed as the
        // original; with an empty map, both the info and the bitmap stay null.
        originalFileInfo.value = component.duplicates.keys.firstOrNull()
        duplicateFileInfo.value = null
        storageBitmap.value = originalFileInfo.value?.let { utils.loadPreview(it.absolutePath) }
        foundBitmap.value = null
    }

    LaunchedEffect(expandableListState) {
        // The key is the remembered holder object, not its value, so this runs when the effect
        // enters composition and hands the list component to ScanResultPreviewMenuHelper.modify.
        ScanResultPreviewMenuHelper.modify(expandableListComponent.value)
    }


    // Диалог подтверждения удаления текущего файла
    if (showDeleteCurrentConfirmationDialog) {
        // The flag is cleared before deletion is launched, and ScanResultProcessSelectedFile gets
        // showRetryDialog so that a failure can reopen the retry dialog.
        ConfirmationDialog(
            message = "Удалить файл?",
            onConfirm = {
                expandableListComponent.value.setShowDeleteCurrentConfirmationDialog(false)

                AppScope.worker.launch {
                    // При неудаче удаления открывается диалог повтора
                    ScanResultProcessSelectedFile(expandableListComponent, showRetryDialog)()
                }
            },
            onDismiss = { expandableListComponent.value.setShowDeleteCurrentConfirmationDialog(false) }
        )
    }


    // Диалог подтверждения удаления вcех отмеченных файлов
    if (showDeleteCheckedConfirmationDialog) {

        // Выбранные файлы
        val checkedRows = expandableListState.value.checkedRows
        // checkedRows is read during composition, so confirm passes the rows that were checked
        // when this dialog was last composed.
        ConfirmationDialog(
            message = "Удалить выбранные файлы?",
            onConfirm = {
                expandableListComponent.value.setShowDeleteCheckedConfirmationDialog(false)

                component.onHeaderDeleteButtonClick(
                    // приведение списков к нужному виду
                    expandableListState.value.allElements.associate { it.value to it.children.map {
                        // Maps every group to DuplicateInfo entries built from its children and
                        // their parent file; a group A with children B and C becomes A to
                        // [DuplicateInfo(B, A, 1.0), DuplicateInfo(C, A, 1.0)].
                        DuplicateInfo(it.value, it.parent!!.value, 1.0) }.toMutableList() },

                    checkedRows.map {
                        // Only the checked rows go here, each paired with its parent file the same
                        // way; the checked groups follow as plain FileInfo values.
                        DuplicateInfo(it.value, it.parent!!.value, 1.0) }.toMutableList(),

                    expandableListState.value.checkedGroups.map { it.value }.toMutableList()
                )
            },
            onDismiss = { expandableListComponent.value.setShowDeleteCheckedConfirmationDialog(false) }
        )
    }

    // Диалог подтверждения смены файлов местами
    if (showSwapFilesDialog.value) {
        // This dialog can only be opened from the Swap Files button, and ScanResultSwapFile
        // receives the component holder rather than its value.
        ConfirmationDialog(
            message = "Хотите сделать текущий файл эталонным?",
            confirmButtonText = "Да",
            dismissButtonText = "Нет",
            onConfirm = {
                showSwapFilesDialog.value = false

                AppScope.worker.launch {
                    // The swap runs in AppScope.worker after the dialog has already closed.
                    ScanResultSwapFile(expandableListComponent)()
                }
            },
            onDismiss = { showSwapFilesDialog.value = false }
        )
    }

    // Формирование списка кнопок
    val newButtons = buildList {
        // The order sets the toolbar: the list is [Swap, Delete] in single-folder mode and only
        // [Delete] otherwise.
        if (component.usingMode() == UsingMode.SEARCH_IN_SINGLE_FOLDER) {
            // Кнопка "Swap Files" доступна только при поиске в одной папке
            add(
                ButtonInfo(
                    icon = Icons.Default.SwapVerticalCircle,
                    contentDescription = "Swap Files",
                    onClick = {
                        // Логика для кнопки "Swap Files"
                        showSwapFilesDialog.value = true
                    }
                )
            )
        }
        // Delete is always present, and it only opens the delete-current confirmation through the
        // list component.
        add(
            ButtonInfo(
                icon = Icons.Default.Delete,
                contentDescription = "Delete",
                onClick = {
                    // Логика для кнопки "Delete"
                    expandableListComponent.value.setShowDeleteCurrentConfirmationDialog(true)
                }
            )
        )
    }

    MaterialTheme {
        // ScanResultScreenContent receives the state holders themselves, so it sees the callbacks'
        // updates, and its result is invoked with the Scaffold padding.
        Scaffold { paddingValues ->
            ScanResultScreenContent(
                expandableListComponent = expandableListComponent,
                component = component,
                expandableListState = expandableListState,
                storageBitmap = storageBitmap,
                originalFileInfo = originalFileInfo,
                duplicateFileInfo = duplicateFileInfo,
                foundBitmap = foundBitmap,

                buttonList = newButtons,
            )(paddingValues)
        }
    }
}

// Форматирование информации о файле
fun formatFileInfo(fileInfo: FileInfo?): String? {
    // A null file gives null; otherwise the date and the size in MB are joined into one line.
    return fileInfo?.let {
        "Modified: ${FormattingUtils.formatDate(it.lastModified)}, Size: ${FormattingUtils.formatFileSize(it.sizeInBytes, FileSizeUnits.MB)}"
    }
}

/**
 * Adds each sizeInBytes into a Long; an empty collection gives 0, and files of 100 and 250 bytes
 * give 350.
 */
fun calcCheckedFilesSize(files: Collection<FileInfo>): Long {
    var size = 0L
    files.stream().forEach { size += it.sizeInBytes}
    return size
}
