/*
 * Callback that gives the table and selected cells to TableCellEditing.applyErase, writes back the
 * result, then resets the selection.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that erases the selected cells and clears the selection.
 */
internal class EraseCellsAction(
    private val table: MutableState<TableElement>,
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        writeTable(table, TableCellEditing.applyErase(readTable(table), readSelection(selection)))
        // Runs second: clearing first would hand applyErase an empty set.
        writeSelection(selection, emptySet())
    }
}
