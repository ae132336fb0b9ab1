/*
 * Shows the outcome of a file-moving run. ProcessingResultScreen reads the processed and ignored
 * lists from the component once. For each list that has entries it renders a card holding a
 * FileListBox, which shows a title with the count and summed byte size, then one row per entry.
 * The cards share the upper area equally through weight(1f), so a lone card fills all of it and
 * two empty lists leave it blank. The OK row stays at the bottom and passes the click to
 * component.onClick().
 */
package com.galbenex.duplicatefinder.ui.screens.processingresult

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import unnamed.DuplicateInfo

@Composable
fun ProcessingResultScreen(component: ProcessingResultComponent) {
    // remember has no keys, so both lists are read once and kept while the screen is in
    // composition; later changes to processingResultData are not picked up.
    val processed = remember { component.processingResultData.processed }
    val ignored = remember { component.processingResultData.ignored }

    Column(modifier = Modifier.fillMaxSize()) {

        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)) {

            // Skipping empty lists lets the remaining card take the whole weighted height.
            if (processed.isNotEmpty()) {
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp)
                        .fillMaxWidth(),
                    elevation = 10.dp
                ) {
                    // Adds up the byte sizes of the moved files, for example 100 and 250 bytes
                    // give a title reading 2 files and 350 bytes.
                    val sizeInBytes = processed.sumOf { it.duplicate.sizeInBytes }
                    FileListBox(
                        title = "Перемещено файлов: ${processed.size}. Общий размер: $sizeInBytes байт",
                        files = processed,
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            if (ignored.isNotEmpty()) {
                // The sum is taken outside the Card here but gives the same value as the processed
                // branch, since both read the same list that the title counts.
                val sizeInBytes = ignored.sumOf { it.duplicate.sizeInBytes }
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp)
                        .fillMaxWidth(),
                    elevation = 10.dp
                ) {
                    FileListBox(
                        title = "Не удалось переместить файлов: ${ignored.size}. Общий размер: $sizeInBytes байт.",
                        files = ignored,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.End,
        ) {
            // The screen holds no state of its own, so what happens after OK is up to the
            // component.
            Button(onClick = { component.onClick() }) {
                Text("Ок")
            }
        }
    }
}

/**
 * Stacks a title bar, a column header and a scrolling list. Their heights are split by weights 1,
 * 1 and 10, so in 1200 px the title and header get about 100 px each and the list about 1000.
 */
@Composable
fun FileListBox(title: String, files: List<DuplicateInfo>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .border(1.dp, Color.Black)
    ) {

        Row(
            modifier = Modifier
                .weight(1f)
                .background(Color.LightGray)
                .fillMaxWidth()
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 4.dp
                )
            )
        }

        // Столбцы с информацией об файлах
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.Gray),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("Название файла", modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
            Text("Размер, байт", modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
        }

        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .weight(10f)) {

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
            ) {
                // Rows are composed lazily as they scroll into view and, with no key given, are
                // tracked by position in the list.
                items(files) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Weighted children are measured after the size text, so the name takes
                        // all remaining width and wraps when long while the size stays at the
                        // right edge.
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 10.dp)
                                .weight(1f),
                            text = it.duplicate.fileName
                        )
                        Text(
                            modifier = Modifier.padding(10.dp),
                            text = it.duplicate.sizeInBytes.toString()
                        )
                    }
                }
            }
        }
    }
}
