package com.obvenex.app.ui.editor2.inspector

/**
 * No-op cell callback.
 */
internal object EmptyCellAction : (Int, Int) -> Unit {
    /**
     * The row and column are ignored on purpose, so passing this does nothing.
     */
    override fun invoke(row: Int, column: Int) { /* no-op */ }
}
