package com.obvenex.app.ui.editor2.inspector

import androidx.compose.ui.geometry.Offset

/**
 * Long-press on a cell: forwards to [onLongPress], ignoring the offset.
 */
internal class TableCellLongPressHandler(
    private val onLongPress: () -> Unit
) : (Offset) -> Unit {
    /**
     * The press position is dropped, since the callback only needs to know which cell was pressed.
     */
    override fun invoke(offset: Offset) {
        onLongPress()
    }
}
