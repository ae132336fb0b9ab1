/*
 * Draws one folder as a full-width clickable row: a gray folder icon followed by the folder's
 * path. What a click does is left entirely to the caller.
 */
package com.galbenex.duplicatefinder.ui.elements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galbenex.duplicatefinder.model.FolderInfo

/**
 * One folder of an InitialPanel list; a click anywhere on the row calls onClick.
 */
@Composable
fun InitialPanelItem(folder: FolderInfo, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin also takes clicks and the ripple covers
    // the whole row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription keeps the icon out of accessibility, and the path text next to
        // it describes the row.
        Icon(Icons.Default.Folder, contentDescription = null, tint = Color.Gray)
        Text(text = folder.path, modifier = Modifier.padding(start = 8.dp))
    }
}
