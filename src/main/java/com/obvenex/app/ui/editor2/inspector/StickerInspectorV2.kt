/*
 * Shows the stickers from StickerLibraryData as a gallery: a scrolling row of category chips
 * selects one category, and a four-column grid lists that category's assets. The only state is the
 * chosen category, held with rememberSaveable. Tapping an asset passes its info up, and the
 * gallery does not close itself or record the pick.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.editor2.extended.StickerInfo
import com.obvenex.app.ui.model.StickerCategory
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Sticker gallery: a row of categories over the stickers of the chosen one. Tapping a sticker
 * hands it to [onInsertRequested]; the back arrow leaves with nothing picked.
 */
@Composable
fun StickerInspectorV2(
    onExit: () -> Unit,
    onInsertRequested: (StickerInfo) -> Unit,
) {
    // A fresh gallery starts on Common. rememberSaveable keeps the chosen category across activity
    // recreation.
    var category by rememberSaveable { mutableStateOf(StickerCategory.Common) }
    Column(Modifier.fillMaxSize().background(surfaceWhite)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onExit) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                stringResource(R.string.pb_pal_sticker),
                modifier = Modifier.padding(start = 8.dp),
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chips follow the key order of byCategory. A category with no entry in the map
            // gets no chip.
            items(StickerLibraryData.byCategory.keys.toList()) { c ->
                val selected = c == category
                // The chosen chip is filled with the brand colour and white text, and the others
                // are grey.
                Text(
                    c.label,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (selected) brandOrange else fieldGrey)
                        .clickable { category = c }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (selected) surfaceWhite else textPrimary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // orEmpty turns a category missing from the map into an empty grid instead of a null
            // list.
            items(StickerLibraryData.byCategory[category].orEmpty()) { asset ->
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(fieldGrey)
                        .clickable { onInsertRequested(asset.info) }
                        .padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon is decorative, with the sticker's label under it carrying the name.
                    Icon(asset.icon, contentDescription = null, modifier = Modifier.size(32.dp), tint = textPrimary)
                    Text(asset.info.label, color = textTertiary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
