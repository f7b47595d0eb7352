/*
 * Renders an inspector panel for a table element, split into Content, Style and Align tabs, with
 * the chosen tab remembered per placeholder id. Every edit builds a new TableElement, through copy
 * or resize, and hands it to onUpdate. The panel keeps no table data of its own, so a change only
 * appears once the caller passes the updated table back in. Row and column steppers go through
 * resize, which rebuilds the flat row-major cell list and drops merged spans that no longer fit.
 * Style steppers clamp border width and font size before copying, while alignment and cell editing
 * are left to onAlign and onEditCells.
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.model.FillPattern
import com.obvenex.app.ui.model.TableElement
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Table inspector with Content / Style / Align tabs.
 */
@Composable
fun TableInspectorV2(
    table: TableElement,
    onUpdate: (TableElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    onEditCells: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on placeholderId, so switching to a different table resets the tab to Content (0). The
    // same table keeps its tab across recreation, because rememberSaveable saves it.
    var tab by rememberSaveable(table.placeholderId) { mutableStateOf(0) }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        InspectorTabs(listOf("Content", "Style", "Align"), tab) { tab = it }
        // The indices follow the order of the labels passed to InspectorTabs, and any other value
        // shows nothing.
        when (tab) {
            0 -> ContentTab(table, onUpdate, onEditCells)
            1 -> StyleTab(table, onUpdate)
            2 -> AlignTabContent(onAlign)
            else -> {}
        }
    }
}

@Composable
private fun ContentTab(table: TableElement, onUpdate: (TableElement) -> Unit, onEditCells: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                Text("Rows", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(2.dp))
                // Rows are clamped to 1..20 before resize runs. At 20, pressing plus still calls
                // onUpdate with the same size, which rebuilds an identical grid.
                Stepper(
                    table.rows.toString(),
                    { onUpdate(resize(table, (table.rows - 1).coerceAtLeast(1), table.cols)) },
                    { onUpdate(resize(table, (table.rows + 1).coerceAtMost(20), table.cols)) },
                )
            }
            Column(Modifier.weight(1f)) {
                Text("Columns", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(2.dp))
                // Columns are clamped to 1..10 the same way. For example, going from 3 to 2
                // columns discards the text in column index 2 and any span that ends there.
                Stepper(
                    table.cols.toString(),
                    { onUpdate(resize(table, table.rows, (table.cols - 1).coerceAtLeast(1))) },
                    { onUpdate(resize(table, table.rows, (table.cols + 1).coerceAtMost(10))) },
                )
            }
        }
        // Tapping this only signals the caller through onEditCells; the cell text editor is not
        // part of this panel.
        Box(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(brandOrange).clickable(onClick = onEditCells).padding(vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) { Text("Edit cell text", color = surfaceWhite, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelLarge) }
    }
}

@Composable
private fun StyleTab(table: TableElement, onUpdate: (TableElement) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("Fill pattern", color = textTertiary, style = MaterialTheme.typography.bodySmall)
        // Picking a pattern copies the table with only fillPattern changed.
        FillPatternGrid(table.fillPattern) { onUpdate(table.copy(fillPattern = it)) }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Border", color = textTertiary, style = MaterialTheme.typography.bodySmall, modifier = Modifier.width(60.dp))
            // Border width steps by 0.1 mm and is held within 0.1..3.0. The label shows one
            // decimal place, formatted with the default locale.
            Stepper("${"%.1f".format(table.borderMm)} mm", { onUpdate(table.copy(borderMm = (table.borderMm - 0.1f).coerceAtLeast(0.1f))) }, { onUpdate(table.copy(borderMm = (table.borderMm + 0.1f).coerceAtMost(3.0f))) }, Modifier.weight(1f))
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Font", color = textTertiary, style = MaterialTheme.typography.bodySmall, modifier = Modifier.width(60.dp))
            // Font size steps by whole points and is held within 6..48.
            Stepper("${table.fontSizePt} pt", { onUpdate(table.copy(fontSizePt = (table.fontSizePt - 1).coerceAtLeast(6))) }, { onUpdate(table.copy(fontSizePt = (table.fontSizePt + 1).coerceAtMost(48))) }, Modifier.weight(1f))
        }
    }
}

/** Equal-width segmented fill-pattern picker. */
@Composable
private fun FillPatternGrid(current: FillPattern, onPick: (FillPattern) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // Draws one equal-width cell per enum entry, in declaration order and labelled with the
        // raw enum name. Only the entry equal to current is highlighted.
        FillPattern.entries.forEach { p ->
            val selected = p == current
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(8.dp))
                    .background(if (selected) brandOrange else fieldGrey)
                    .clickable { onPick(p) }.padding(vertical = 9.dp),
                contentAlignment = Alignment.Center,
            ) { Text(p.name, color = if (selected) surfaceWhite else textPrimary, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

// Rebuilds the cell grid at the new size, keeping overlapping text and spans that still fit.
private fun resize(table: TableElement, newRows: Int, newCols: Int): TableElement {
    // Starts from newRows * newCols empty strings in row-major order, so new cells are blank.
    val nt = MutableList(newRows * newCols) { "" }
    // Copies only the area the old and new grids share, reading each cell through textOf. The
    // target index uses newCols as the stride: when a 3x4 table shrinks to 3x2, cell (1,1) moves
    // from old index 5 to new index 3.
    for (r in 0 until minOf(table.rows, newRows)) for (c in 0 until minOf(table.cols, newCols)) {
        nt[r * newCols + c] = table.textOf(r, c)
    }
    // A span is kept only if its end row and end column fall inside the new bounds. A span that
    // would be cut is dropped, not shortened.
    return table.copy(rows = newRows, cols = newCols, cellTexts = nt, mergedSpans = table.mergedSpans.filter { it.endRow < newRows && it.endCol < newCols })
}
