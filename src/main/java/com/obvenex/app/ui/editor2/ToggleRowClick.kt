/*
 * On click, drops idx from the selected rows if isChecked was captured true, otherwise adds it;
 * e.g. {1} with idx 4 becomes {1, 4}.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState

internal class ToggleRowClick(
    private val isChecked: Boolean,
    private val idx: Int,
    private val selectedRowsState: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() { writeSelectedRows(selectedRowsState, if (isChecked) readSelectedRows(selectedRowsState) - idx else readSelectedRows(selectedRowsState) + idx) }
}
