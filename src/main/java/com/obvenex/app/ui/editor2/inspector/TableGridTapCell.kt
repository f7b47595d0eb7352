/*
 * Passes the stored r and c to onCellTap whenever it is invoked.
 */
package com.obvenex.app.ui.editor2.inspector

private class TableGridTapCell(
    private val onCellTap: (Int, Int) -> Unit,
    private val r: Int,
    private val c: Int,
) : () -> Unit {
    override fun invoke() {
        onCellTap(r, c)
    }
}
