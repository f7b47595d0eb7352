/*
 * Maps a drag pointer's position in the table's box to a row and column and reports them through
 * onCellDragOver on each drag event. Cell size is recomputed from the scope's current size on
 * every call.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import com.obvenex.app.ui.model.TableElement
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

private class TableGridDragOver(
    private val scope: PointerInputScope,
    private val table: TableElement,
    private val onCellDragOver: (Int, Int) -> Unit,
) : (PointerInputChange, androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: androidx.compose.ui.geometry.Offset) {
        val widthPx = scope.size.width.toFloat() / table.cols.coerceAtLeast(1)
        val heightPx = scope.size.height.toFloat() / table.rows.coerceAtLeast(1)
        // Example: height 200px and 4 rows give 50px cells; y=120 gives row 2, and y=260, past the
        // bottom, gives 5, clamped to 3.
        val r = (change.position.y / heightPx).toInt().coerceIn(0, table.rows - 1)
        val c = (change.position.x / widthPx).toInt().coerceIn(0, table.cols - 1)
        onCellDragOver(r, c)
    }
}
