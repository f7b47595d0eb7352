/*
 * Callback that sends the table and selected cells to TableCellEditing.applyMerge, stores the
 * merged table, then empties the selection.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that merges the selected cells and clears the selection.
 */
internal class MergeCellsAction(
    private val table: MutableState<TableElement>,
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        writeTable(table, TableCellEditing.applyMerge(readTable(table), readSelection(selection)))
        // Runs after the merge so applyMerge still sees the chosen cells.
        writeSelection(selection, emptySet())
    }
}
