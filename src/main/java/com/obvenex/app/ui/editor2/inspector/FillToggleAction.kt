/*
 * Callback that passes the table and selected cells to TableCellEditing.applyFillToggle, saves the
 * returned table, then empties the selection.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that toggles the fill on the selected cells.
 */
internal class FillToggleAction(
    private val table: MutableState<TableElement>,
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    override fun invoke() {
        writeTable(table, TableCellEditing.applyFillToggle(readTable(table), readSelection(selection)))
        // Must follow the table write, which reads the selection.
        writeSelection(selection, emptySet())
    }
}
