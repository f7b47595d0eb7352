/*
 * Removes idx from the read row set when the captured isChecked is true, else adds it, then writes
 * that set; checked is not consulted.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState

internal class ToggleRowChange(
    private val isChecked: Boolean,
    private val idx: Int,
    private val selectedRowsState: MutableState<Set<Int>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) { writeSelectedRows(selectedRowsState, if (isChecked) readSelectedRows(selectedRowsState) - idx else readSelectedRows(selectedRowsState) + idx) }
}
