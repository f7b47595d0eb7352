/*
 * Turns a table element into a flat list of print commands. render walks every grid cell row by
 * row and skips erased cells and merged cells it does not own. For each remaining cell it works
 * out the rectangle and passes it to renderCell, which appends fill, border and text commands to
 * one shared list in that order.
 */
package com.obvenex.app.printer.translate

import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.ui.model.FillPattern
import com.obvenex.app.ui.model.TableElement

/**
 * Expands an editor [TableElement] into concrete IR commands confined to the table's bounding
 * box (`xMm`,`yMm`,`widthMm`,`heightMm`, in millimetres). Erased cells are skipped and merged
 * spans are drawn once, by their owner cell, over the full span.
 */
object TableRenderer {
    fun render(table: TableElement, xMm: Float, yMm: Float, widthMm: Float, heightMm: Float): List<PrintCommand> {
        val commands = mutableListOf<PrintCommand>()
        // Every cell gets the same size: the width is split evenly over the columns and the height
        // over the rows, so a 60 mm wide table with 4 columns has 15 mm cells.
        val cellW = widthMm / table.cols
        val cellH = heightMm / table.rows

        for (row in 0 until table.rows) {
            for (col in 0 until table.cols) {
                val idx = table.cellIndex(row, col)
                if (idx in table.erasedCells) continue
                // find returns the first span that contains this cell.
                val merge = table.mergedSpans.find { it.contains(row, col) }
                if (merge != null && !merge.isOwner(row, col)) continue

                // A span from row 1 to row 2 counts as 2 rows, so a 2x3 merge of 15 x 10 mm cells
                // gives a 45 x 20 mm box placed at the owner cell's corner.
                val spanRows = if (merge != null) merge.endRow - merge.startRow + 1 else 1
                val spanCols = if (merge != null) merge.endCol - merge.startCol + 1 else 1
                val cellX = xMm + col * cellW
                val cellY = yMm + row * cellH
                val w = cellW * spanCols
                val h = cellH * spanRows

                renderCell(commands, table, row, col, cellX, cellY, w, h)
            }
        }
        return commands
    }

    private fun renderCell(
        commands: MutableList<PrintCommand>, table: TableElement, row: Int, col: Int,
        x: Float, y: Float, w: Float, h: Float
    ) {
        // Fill
        val shouldFill = when (table.fillPattern) {
            FillPattern.None, FillPattern.Custom -> false
            // Only row 0 is filled; a merged owner in row 0 fills its whole span.
            FillPattern.Header -> row == 0
            // Odd rows (the second, fourth and so on) are filled, so row 0 stays plain.
            FillPattern.Stripes -> row % 2 == 1
        }
        if (shouldFill) {
            commands += PrintCommand.Rectangle(
                xMm = x, yMm = y, rotationDeg = 0,
                widthMm = w, heightMm = h, filled = true,
                strokeMm = 0f, cornerRadiusMm = 0f
            )
        }

        // Border
        commands += PrintCommand.Rectangle(
            xMm = x, yMm = y, rotationDeg = 0,
            widthMm = w, heightMm = h, filled = false,
            strokeMm = table.borderMm, cornerRadiusMm = 0f
        )

        // Text
        val text = table.textOf(row, col)
        // Empty text adds no text command, but the border above is still drawn.
        if (text.isNotEmpty()) {
            // The text box starts 10% down the cell and is 80% of its height, so with a 10 mm cell
            // it starts 1 mm down and is 8 mm tall, centred vertically.
            commands += PrintCommand.Text(
                xMm = x, yMm = y + h * 0.1f, rotationDeg = 0,
                content = text, fontSizePt = table.fontSizePt,
                fontFamily = table.fontFamily, bold = false, italic = false, underline = false,
                horizontalAlign = HorizontalAlign.Center, widthMm = w, heightMm = h * 0.8f
            )
        }
    }
}
