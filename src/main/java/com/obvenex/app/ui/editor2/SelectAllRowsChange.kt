/*
 * Flips whole-table row selection: writes an empty set when allRowsSelected was captured true,
 * otherwise every index of rows, e.g. 3 rows give {0, 1, 2}.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState
import com.obvenex.app.data.excel.DataRow

internal class SelectAllRowsChange(
    private val allRowsSelected: Boolean,
    private val rows: List<DataRow>,
    private val selectedRowsState: MutableState<Set<Int>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) { writeSelectedRows(selectedRowsState, if (allRowsSelected) emptySet() else IntRange(0, rows.size - 1).toSet()) }
}
