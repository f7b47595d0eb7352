/*
 * Turns a long-press offset into row and column indexes over equal-sized cells and passes them to
 * onCellLongPress, row first, taken from y.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.ui.input.pointer.PointerInputScope
import com.obvenex.app.ui.model.TableElement
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

// Grid spans the whole element box; pointer position maps to a cell.
private class TableGridLongPress(
    private val scope: PointerInputScope,
    private val table: TableElement,
    private val onCellLongPress: (Int, Int) -> Unit,
) : (androidx.compose.ui.geometry.Offset) -> Unit {

    override fun invoke(offset: androidx.compose.ui.geometry.Offset) {
        val widthPx = scope.size.width.toFloat() / table.cols.coerceAtLeast(1)
        val heightPx = scope.size.height.toFloat() / table.rows.coerceAtLeast(1)
        // Example: width 300px and 3 cols give 100px cells; x=299 gives column 2, and x=300 on the
        // edge gives 3, clamped to 2.
        onCellLongPress(
            (offset.y / heightPx).toInt().coerceIn(0, table.rows - 1),
            (offset.x / widthPx).toInt().coerceIn(0, table.cols - 1),
        )
    }
}
