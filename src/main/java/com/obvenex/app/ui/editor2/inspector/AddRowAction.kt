/*
 * Callback that passes the current table to changeSize with rowsDelta of 1 and stores the returned
 * table.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that adds a row.
 */
internal class AddRowAction(
    private val table: MutableState<TableElement>
) : () -> Unit {
    override fun invoke() {
        // colsDelta is omitted, so changeSize's default is used.
        writeTable(table, changeSize(readTable(table), rowsDelta = 1))
    }
}
