package com.obvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.FieldGrey
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary

/** One row of equal segments; the selected one is filled with the brand colour. */
@Composable
fun SegmentedSelector(
    items: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(FieldGrey).padding(3.dp)) {
        items.forEachIndexed { index, item ->
            val selected = index == selectedIndex
            Box(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (selected) BrandOrange else FieldGrey)
                    .semantics { this.selected = selected }
                    .clickable(role = Role.Tab) { onSelected(index) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(item, color = if (selected) SurfaceWhite else TextPrimary, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
