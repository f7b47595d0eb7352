/*
 * On click, writes an empty set if all rows were selected, else indices 0 to rows.size - 1; no
 * rows gives an empty set.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState
import com.obvenex.app.data.excel.DataRow

internal class SelectAllRowsClick(
    private val allRowsSelected: Boolean,
    private val rows: List<DataRow>,
    private val selectedRowsState: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() { writeSelectedRows(selectedRowsState, if (allRowsSelected) emptySet() else IntRange(0, rows.size - 1).toSet()) }
}
