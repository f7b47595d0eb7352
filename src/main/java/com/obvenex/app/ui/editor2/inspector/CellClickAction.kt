package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState

/**
 * Cell tap callback: in selection mode toggles the cell in/out of the
 * selection, otherwise makes it the cell being edited.
 */
internal class CellClickAction(
    private val inSelectionMode: Boolean,
    private val selection: MutableState<Set<Pair<Int, Int>>>,
    private val editingCell: MutableState<Pair<Int, Int>?>
) : (Int, Int) -> Unit {
    override fun invoke(row: Int, column: Int) {
        if (inSelectionMode) {
            val pair = row to column
            // Tapping a selected cell removes it and tapping an unselected one adds it. For
            // example, {(0,1)} tapped at (0,1) becomes empty.
            writeSelection(selection, if (pair in readSelection(selection))
                readSelection(selection) - pair
            else
                readSelection(selection) + pair)
        } else {
            // Outside selection mode the selection is left alone and only the edited cell changes.
            writeEditingCell(editingCell, row to column)
        }
    }
}
