/*
 * When invoked, reports the current column and row selection to onConfirm.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState

internal class ExcelConfirmAction(
    private val columns: List<String>,
    private val onConfirm: (List<String>, List<Int>) -> Unit,
    private val selectedCols: MutableState<Set<String>>,
    private val selectedRows: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // Filtering columns rather than the selected set keeps names in table order and drops
        // selected names not present in columns.
        val cols = columns.filter { it in selectedColumnsOf(selectedCols) }
        // Row indices are sorted ascending, so onConfirm gets them in table order.
        onConfirm(cols,
            selectedRowsOf(selectedRows).sorted()
        )
    }
}
