/*
 * Holds the columns and rows of an imported sheet, plus the user's selections, and derives which
 * rows are used and previewed.
 */
package com.obvenex.app.ui.editor

import com.obvenex.app.data.excel.DataRow

data class ExcelDataState(
    val columns: List<String> = emptyList(),
    val rows: List<DataRow> = emptyList(),
    val previewRow: Int = 0,
    val fileName: String = "",
    val selectedColumns: List<String> = emptyList(),
    val selectedRows: List<Int> = emptyList(),
) {
    /**
     * An empty selection means all rows; otherwise the selected indices are kept in order and
     * out-of-range ones are dropped, so [0,5,1] over 3 rows gives rows 0 then 1.
     */
    val effectiveRows: List<DataRow>
        get() = if (selectedRows.isEmpty()) rows else selectedRows.mapNotNull { rows.getOrNull(it) }
    /**
     * previewRow indexes effectiveRows, not rows; this is null when that index is out of range.
     */
    val currentRow: DataRow? get() = effectiveRows.getOrNull(previewRow)
}
