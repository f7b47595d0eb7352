package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState

/**
 * Adds this cell to the selection if it isn't already in it.
 */
internal class AddCellToSelectionAction(
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : (Int, Int) -> Unit {
    override fun invoke(row: Int, column: Int) {
        // The check avoids writing when the cell is already present, because set addition would
        // not change anything then.
        if (row to column !in readSelection(selection)) {
            writeSelection(selection, readSelection(selection) + (row to column))
        }
    }
}
