package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState

/**
 * Replaces the selection with just this cell.
 */
internal class SelectSingleCellAction(
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : (Int, Int) -> Unit {
    override fun invoke(row: Int, column: Int) {
        // Any earlier selection is dropped, so exactly one cell stays selected afterwards.
        writeSelection(selection, setOf(row to column))
    }
}
