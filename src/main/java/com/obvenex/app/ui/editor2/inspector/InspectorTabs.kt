/*
 * Draws a horizontal row of tab titles on a white background above a thin grey divider. Each title
 * reports its index through onSelect when tapped. The title whose index equals selectedIndex is
 * drawn orange and medium weight, with a short orange bar beneath it. No selection is stored here:
 * the caller must pass the chosen index back as selectedIndex for the highlight to move.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.StrokeGrey
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextTertiary

/** Inspector 顶部 tab 栏，选中项带橙色下划线。 */
@Composable
fun InspectorTabs(
    tabs: List<String>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onSelect: (Int) -> Unit,
) {
    Column(modifier.fillMaxWidth().background(SurfaceWhite)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 6.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // If selectedIndex matches no index (for example -1 or tabs.size), every title renders
            // inactive and no bar appears.
            tabs.forEachIndexed { index, title ->
                val active = index == selectedIndex
                // clickable comes before padding, so the tap area includes the 8dp of vertical
                // padding.
                Column(
                    modifier = Modifier
                        .clickable { onSelect(index) }
                        .padding(vertical = 8.dp),
                ) {
                    Text(
                        text = title,
                        color = if (active) BrandOrange else TextTertiary,
                        fontWeight = if (active) FontWeight.Medium else FontWeight.Normal,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Only the active tab gains this extra 6dp (4dp gap plus 2dp bar), so tabs
                    // differ in height; the Row's Alignment.Top keeps all titles level.
                    if (active) {
                        Spacer(Modifier.height(4.dp))
                        Box(Modifier.height(2.dp).width(28.dp).background(BrandOrange))
                    }
                }
            }
        }
        // The divider lies below the Row, so the active bar sits above it rather than overlapping
        // it.
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(StrokeGrey))
    }
}
