/*
 * Adds one lazy-list item per data row, each with a checkbox, a one-based row label and a one-line
 * preview of the row's cell values. Both the row click and the checkbox hand the item's checked
 * flag, its index and selectedRows to the toggle helpers. The selection stores positions in rows,
 * not DataRow objects.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvenex.app.data.excel.DataRow
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

internal class ExcelRowsContent(
    private val rows: List<DataRow>,
    private val columns: List<String>,
    private val selectedRows: MutableState<Set<Int>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // A null key keeps the list's default position-based item identity, and the content type
        // comes from rowContentType.
        lazyListScope.items(rows.size, null, rowContentType(rows)) { index ->
            val row = rows[index]
            val checked = selectedRowsOf(this@ExcelRowsContent.selectedRows).contains(index)
            // Blank column names are dropped so they add no empty segments between the separators.
            val filteredColumns = columns.filter { it.isNotBlank() }
            // Fall back to all cell values when the non-blank columns give an empty preview
            val preview = filteredColumns.joinToString(" | ", transform = rowPreview(row)).ifBlank {
                // row.values is a map, and its values are joined in the map's iteration order.
                row.values.values.joinToString(" | ")
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = toggleRowAction(checked, index, selectedRows))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = checked, onCheckedChange = rowCheckedChange(checked, index,
                    selectedRows))
                Column {
                    // The label is one-based, so index 0 shows as Row 1, while selectedRows holds
                    // zero-based indices.
                    Text("Row ${index + 1}", color = textTertiary, style =
                        MaterialTheme.typography.labelSmall)
                    // maxLines = 1 keeps each item one text line tall no matter how many cells the
                    // preview joins.
                    Text(preview, color = textPrimary, maxLines = 1, style =
                        MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
