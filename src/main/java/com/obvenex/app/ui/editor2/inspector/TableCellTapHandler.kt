package com.obvenex.app.ui.editor2.inspector

import androidx.compose.ui.geometry.Offset

/**
 * Tap on a cell: forwards to [onTap], ignoring the offset.
 */
internal class TableCellTapHandler(
    private val onTap: () -> Unit
) : (Offset) -> Unit {
    /**
     * The tap position is unused because the cell is already known when this handler is built.
     */
    override fun invoke(offset: Offset) {
        onTap()
    }
}
