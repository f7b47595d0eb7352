package com.obvenex.app.ui.model

/** Inclusive merged-cell span. The top-left cell of the span is its owner. */
data class MergedSpan(
    val startRow: Int,
    val startCol: Int,
    val endRow: Int,
    val endCol: Int,
) {
    /**
     * Both bounds are inclusive, so a span from (0,0) to (1,1) covers four cells.
     */
    fun contains(row: Int, col: Int): Boolean =
        row in startRow..endRow && col in startCol..endCol

    /**
     * Only the owner cell renders; other covered cells belong to the span.
     */
    fun isOwner(row: Int, col: Int): Boolean = row == startRow && col == startCol
}
