/*
 * Draws the scan-result screen as an object that callers invoke like a composable function. The
 * screen state lives in MutableState holders that the caller owns. Each call reads those holders
 * and shows either an empty-result view or a split layout. The split layout has an image
 * comparison row, a select-all header, an optional bar for checked rows and the expandable list.
 * Clicks are passed to the list component or to ScanResultComponent, which change the shared
 * state, and reading that state here makes the screen recompose.
 */
package com.galbenex.duplicatefinder.ui.screens.scanresult

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galbenex.duplicatefinder.model.FileInfo
import com.galbenex.duplicatefinder.state.ExpandableListState
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ButtonInfo
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.EmptySearchResult
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.GroupOperationsHeader
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.HeaderRow
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ImageBox
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.ImageWithCaptionAndButton
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableList
import com.galbenex.duplicatefinder.ui.screens.scanresult.elements.expandablelist.ExpandableListComponentImpl
import com.galbenex.duplicatefinder.util.FormattingUtils
import com.galbenex.duplicatefinder.util.RegistrationUtils

/**
 * The class keeps no state of its own, so one instance can be invoked many times and always shows
 * what the holders contain at that moment.
 */
class ScanResultScreenContent(
    private val expandableListComponent: MutableState<ExpandableListComponentImpl>,
    private val component: ScanResultComponent,
    private val expandableListState: MutableState<ExpandableListState>,
    private val storageBitmap: MutableState<ImageBitmap?>,
    private val originalFileInfo: MutableState<FileInfo?>,
    private val duplicateFileInfo: MutableState<FileInfo?>,
    private val foundBitmap: MutableState<ImageBitmap?>,
    private val buttonList: List<ButtonInfo>
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Emptiness is checked on the list component's own state rather than on
        // expandableListState. Reading it during composition means the screen switches layouts
        // when that list gains or loses elements.
        if (expandableListComponent.value.state.value.allElements.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                EmptySearchResult(
                    "Дубликатов нет",
                ) {
                    // The empty view's only action is handed to the component's finish handler.
                    component.onFinishButtonClick()
                }
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // Every child of this column is weighted, so height is split in proportion to the
                // weights. With no rows checked the total is 20+2+10=32, giving this row 62.5% and
                // the list 31.25%. With the group bar shown the total is 34, and the list drops to
                // about 29.4%.
                Row(
                    modifier = Modifier.weight(20f)
                ) {
                    // If originalFileInfo is null, the safe call passes a null path, and
                    // formatFileInfo receives the null value as it is.
                    ImageBox(
                        bitmap = storageBitmap.value,
                        title = "Original",
                        caption = formatFileInfo(originalFileInfo.value),
                        path = originalFileInfo.value?.absolutePath,
                        modifier = Modifier.weight(1f).fillMaxSize(),
                    )

                    Column(
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // A null duplicateFileInfo means no duplicate is selected yet, so a
                        // placeholder is shown in place of the image and buttons.
                        if (duplicateFileInfo.value == null) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                            ) {
                                Text(
                                    text = "Duplicate",
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(top = 16.dp),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                )

                                Text(
                                    text = "Please, select image in a duplicate list",
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                )
                            }
                        } else {
                            // This is the only child of its column, so weight(1f) gives it all of
                            // the column's height. buttonList is passed through unchanged.
                            ImageWithCaptionAndButton(
                                image = foundBitmap.value,
                                caption = "Duplicate",
                                description = formatFileInfo(duplicateFileInfo.value),
                                pathString = duplicateFileInfo.value?.absolutePath,
                                modifier = Modifier.weight(1f),
                                buttonList = buttonList
                            )
                        }
                    }
                }

                val headerModifier = Modifier.weight(2f).fillMaxWidth().background(Color.LightGray)
                // The click handler reads isAllSelected when it runs, so a partial selection
                // becomes a full one and only a full selection is cleared. The initial checkbox
                // flag is evaluated at composition.
                HeaderRow(
                    headerModifier,
                    onClick = {
                        val headerCheckBoxChecked = expandableListState.value.isAllSelected()
                        if (!headerCheckBoxChecked) {
                            expandableListComponent.value.checkAll()
                        } else {
                            expandableListComponent.value.uncheckAll()
                        }
                    },
                    initialHeaderCheckBoxChecked = expandableListState.value.isAllSelected(),
                )

                // The bar exists only while at least one row is checked, and its extra weight then
                // shrinks the other sections.
                if (expandableListState.value.checkedRows.isNotEmpty()) {
                    val groupModifier =
                        Modifier.weight(2f).fillMaxWidth().background(Color.LightGray)
                    // The label joins the count of checked rows with their total size.
                    // calcCheckedFilesSize sums the mapped values, and FormattingUtils turns the
                    // sum into text. For example, three checked rows show 3 followed by their
                    // combined formatted size.
                    GroupOperationsHeader(
                        groupModifier,
                        expandableListState.value.checkedRows.isNotEmpty(),
                        stateText = "Выбрано ${expandableListState.value.checkedRows.size} файлов, ${
                            FormattingUtils.formatFileSize(
                                calcCheckedFilesSize(expandableListState.value.checkedRows.map { it.value })
                            )
                        }",
                        onClick = {
                            if (RegistrationUtils.mayRun()) {
                                // The delete confirmation opens only when
                                // RegistrationUtils.mayRun() returns true. Otherwise the component
                                // is asked to show its restrictions dialog.
                                expandableListComponent.value.setShowDeleteCheckedConfirmationDialog(
                                    true
                                )
                            } else {
                                component.setShowUnregisterRestrictionsDialog(true)
                            }
                        }
                    )
                }

                Row(
                    modifier = Modifier.weight(10f).fillMaxWidth()
                ) {
                    // The list is drawn from the holder's current value, so if the holder is given
                    // a new component, the list is drawn again from it.
                    ExpandableList(expandableListComponent.value)
                }
            }
        }
    }
}
