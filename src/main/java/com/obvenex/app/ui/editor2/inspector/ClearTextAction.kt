/*
 * Callback that hands the table and selected cells to TableCellEditing.applyClearText, stores the
 * returned table, then empties the selection.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that clears the text of the selected cells.
 */
internal class ClearTextAction(
    private val table: MutableState<TableElement>,
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        writeTable(table, TableCellEditing.applyClearText(readTable(table), readSelection(selection)))
        // Cleared only after the edit, because the edit has to read the selection first.
        writeSelection(selection, emptySet())
    }
}
