/*
 * Callback that sends the table and selected cells to TableCellEditing.applyUnmerge, writes back
 * the result, then empties the selection.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that unmerges the selected cells and clears the selection.
 */
internal class UnmergeCellsAction(
    private val table: MutableState<TableElement>,
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        writeTable(table, TableCellEditing.applyUnmerge(readTable(table), readSelection(selection)))
        // Comes after the table write, which has to read the selection first.
        writeSelection(selection, emptySet())
    }
}
