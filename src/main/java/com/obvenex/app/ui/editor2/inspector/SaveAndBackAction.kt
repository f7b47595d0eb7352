package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.model.TableElement

/**
 * Callback that saves the table and then calls [onBack].
 */
internal class SaveAndBackAction(
    private val onSave: (TableElement) -> Unit,
    private val onBack: () -> Unit,
    private val table: MutableState<TableElement>
) : () -> Unit {
    /**
     * The save runs before onBack so it gets the table as it is when the action fires.
     */
    override fun invoke() {
        onSave(readTable(table))
        onBack()
    }
}
