package com.obvenex.app.ui.model

import com.obvenex.app.printer.ir.FontFamily

/** Custom table: data stored as a flat row-major list of cell texts. */
data class TableElement(
    val placeholderId: String,
    val rows: Int = 3,
    val cols: Int = 3,
    val cellTexts: List<String> = List(rows * cols) { "" },
    val fillPattern: FillPattern = FillPattern.Header,
    val borderMm: Float = 0.4f,
    val fontSizePt: Int = 10,
    val fontFamily: FontFamily = FontFamily.Sans,
    val mergedSpans: List<MergedSpan> = emptyList(),
    /** Indices of erased cells. */
    val erasedCells: List<Int> = emptyList(),
    /** Indices of filled cells. */
    val filledCells: Set<Int> = emptySet(),
    // Font style (per-table).
    val isBold: Boolean = false,
    val isItalic: Boolean = false,
    val textAlignment: CellTextAlign = CellTextAlign.Center,
) {
    // Row-major index: with cols = 3, cell (2,1) is 7. Columns are not bounds-checked, so col >=
    // cols aliases the next row.
    fun cellIndex(row: Int, col: Int) = row * cols + col
    // Out-of-range indices, or a cellTexts list shorter than rows * cols after a resize, read as
    // empty text.
    fun textOf(row: Int, col: Int) = cellTexts.getOrElse(cellIndex(row, col)) { "" }
}
