/*
 * Reports its fixed row and column to onCellLongPress each time it is invoked.
 */
package com.obvenex.app.ui.editor2.inspector

private class TableGridLongPressCell(
    private val onCellLongPress: (Int, Int) -> Unit,
    private val r: Int,
    private val c: Int,
) : () -> Unit {
    override fun invoke() {
        onCellLongPress(r, c)
    }
}
