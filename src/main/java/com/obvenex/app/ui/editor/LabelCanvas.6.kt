/*
 * Draws label elements on the editor canvas. ElementContent sends each element to a type-specific
 * renderer after filling {{Column}} placeholders from the current data row. A text element with
 * table data attached goes to RenderTable instead, which draws its layers in order: background
 * fills, then grid lines that leave out boundaries inside merged spans, then cell text through the
 * native Android canvas. canvasFontFamilyFor hands font-family mapping to AppFonts.
 */
package com.obvenex.app.ui.editor

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.font.FontFamily
import com.obvenex.app.data.excel.DataRow
import com.obvenex.app.data.placeholder.PlaceholderEngine
import com.obvenex.app.ui.model.AppFonts
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.model.TableElement

// Picks the renderer for a label element, substituting row data into its
// content first.
@Composable
private fun ElementContent(
    element: LabelElement,
    stickerKey: String,
    scale: Float,
    canvasWidthMm: Float,
    onAutoGrowText: (id: String, newWidthMm: Float, newHeightMm: Float) -> Unit,
    dataRow: DataRow?,
    tableData: TableElement?,
    borderPreset: BorderPreset
) {
    // Table overrides regular text rendering. A text element with a tableData
    // attached draws a cell grid instead of a single string.
    if (element is LabelElement.Text && tableData != null) {
        // The early return skips the normal text path entirely, and dataRow is not passed here, so
        // cell texts are drawn exactly as stored in the table.
        RenderTable(element, tableData, scale)
        return
    }
    // Substitute placeholders with row data. Done per-element-instance so the
    // stored `text` keeps the raw {{Column}} tokens.
    val rendered = if (dataRow != null) {
        // Only Text, Barcode, QrCode and the Serial prefix go through substitution; every other
        // element type passes through unchanged even when a row is present.
        when (element) {
            is LabelElement.Text -> element.copy(text = PlaceholderEngine.substitute(element.text, dataRow))
            is LabelElement.Barcode -> element.copy(data = PlaceholderEngine.substitute(element.data, dataRow))
            is LabelElement.QrCode -> element.copy(data = PlaceholderEngine.substitute(element.data, dataRow))
            is LabelElement.Serial -> element.copy(prefix = PlaceholderEngine.substitute(element.prefix, dataRow))
            else -> element
        }
    } else element
    // Any subtype not listed falls into the empty else branch and draws nothing.
    when (rendered) {
        is LabelElement.Text -> RenderText(rendered, scale, canvasWidthMm, onAutoGrowText)
        is LabelElement.Barcode -> RenderBarcode(rendered)
        is LabelElement.QrCode -> RenderQrCode(rendered)
        is LabelElement.Image -> RenderImage(rendered, stickerKey)
        is LabelElement.Line -> RenderLine(rendered)
        is LabelElement.Shape -> RenderShape(rendered)
        is LabelElement.Border -> RenderBorder(rendered, borderPreset)
        is LabelElement.Serial -> RenderSerial(rendered)
        is LabelElement.DateStamp -> RenderDate(rendered)
        else -> {}
    }
}

/**
 * Draw a grid of cells with text. [table] gives row/col counts and cell texts.
 * [element] is the placeholder text element the table is drawn in place of.
 */
@Composable
private fun RenderTable(
    element: LabelElement.Text,
    table: com.obvenex.app.ui.model.TableElement,
    scale: Float
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // coerceAtLeast(1) prevents division by zero; for example 40 px over 4 columns gives 10 px
        // cells, while 0 columns gives one full-width cell and the column loops simply run zero
        // times.
        val cellW = w / table.cols.coerceAtLeast(1)
        val cellH = h / table.rows.coerceAtLeast(1)
        // The stroke is never thinner than 1.5 px, so 0.2 mm at scale 5 (1.0 px) is drawn at 1.5
        // px.
        val stroke = (table.borderMm * scale).coerceAtLeast(1.5f)
        // Half the stroke is used to clamp the outermost lines inward so their full width stays on
        // the canvas instead of being clipped at the edge.
        val half = stroke / 2f

        // Helper: find the merge span that contains (r,c), or null.
        fun mergeAt(row: Int, col: Int): com.obvenex.app.ui.model.MergedSpan? =
            table.mergedSpans.firstOrNull { it.contains(row, col) }

        // Fill pattern under grid.
        val fillColor = androidx.compose.ui.graphics.Color(0xFFE0E0E0)
        when (table.fillPattern) {
            // Header shades only the first row across the full width.
            com.obvenex.app.ui.model.FillPattern.Header -> drawRect(fillColor, topLeft = Offset(0f, 0f),
                size = Size(w, cellH))
            com.obvenex.app.ui.model.FillPattern.Stripes -> for (r in 0 until table.rows) {
                // Stripes shades the odd rows 1, 3, 5 and so on, leaving row 0 unshaded.
                if (r % 2 == 1) drawRect(fillColor, topLeft = Offset(0f, r * cellH), size = Size(w, cellH))
            }
            else -> {}
        }

        // Paint a fill behind any cell flagged in filledCells. Only the owner
        // of a merged span gets the fill; spanned siblings are skipped so the
        // rect covers the full merged block.
        if (table.filledCells.isNotEmpty()) {
            table.filledCells.forEach { idx ->
                val i = idx.toInt()
                // filledCells holds row-major indices and out-of-range ones are ignored; with 3
                // columns, index 7 maps to row 2, column 1.
                if (i < 0 || i >= table.rows * table.cols) return@forEach
                val r = i / table.cols
                val c = i % table.cols
                val span = mergeAt(r, c)
                if (span != null && !span.isOwner(r, c)) return@forEach  // only owner draws
                // Span bounds are inclusive, so startCol 1 to endCol 2 covers 2 cells.
                val spanW = if (span != null) (span.endCol - span.startCol + 1) else 1
                val spanH = if (span != null) (span.endRow - span.startRow + 1) else 1
                drawRect(fillColor,
                    topLeft = Offset(c * cellW, r * cellH),
                    size = Size(spanW * cellW, spanH * cellH))
            }
        }

        // Grid lines — skip cell boundaries inside a merged span. A cell is
        // "inside" a merged span if both sides of the boundary are covered by
        // the same span.
        for (row in 0..table.rows) {
            // The loop runs 0..rows inclusive, giving rows+1 horizontal boundaries. At row 0 and
            // at row == rows one neighbour is null, so the outer edges are always drawn.
            val y = (row * cellH).coerceIn(half, h - half)
            for (c in 0 until table.cols) {
                val sTop = if (row > 0) mergeAt(row - 1, c) else null
                val sBot = if (row < table.rows) mergeAt(row, c) else null
                // Draw a horizontal tick at this boundary unless both above and
                // below are covered by the same merge span.
                if (sTop == null || sBot == null || sTop !== sBot) {
                    drawLine(Color.Black, Offset(c * cellW, y), Offset((c + 1) * cellW, y), strokeWidth = stroke)
                }
            }
        }
        for (col in 0..table.cols) {
            // Vertical boundaries mirror the horizontal pass: x is clamped to the canvas, and edge
            // columns always draw because one side has no neighbouring cell.
            val x = (col * cellW).coerceIn(half, w - half)
            for (r in 0 until table.rows) {
                val sLeft = if (col > 0) mergeAt(r, col - 1) else null
                val sRight = if (col < table.cols) mergeAt(r, col) else null
                if (sLeft == null || sRight == null || sLeft !== sRight) {
                    drawLine(Color.Black, Offset(x, r * cellH), Offset(x, (r + 1) * cellH), strokeWidth = stroke)
                }
            }
        }

        // Cell text — skip non-owner cells of a merged span; place the text
        // by the table's alignment across the full merged-cell width.
        val typefaceStyle =
            when {
                // Bold and italic together is checked first so the single-flag branches below
                // cannot shadow the combined style.
                table.isBold && table.isItalic -> android.graphics.Typeface.BOLD_ITALIC
                table.isBold -> android.graphics.Typeface.BOLD
                table.isItalic -> android.graphics.Typeface.ITALIC
                else -> android.graphics.Typeface.NORMAL
            }
        val paint = android.graphics.Paint().apply {
            color = android.graphics.Color.BLACK
            // Font size is fontSizePt × scale × 0.5; for example 10 pt at scale 4 gives 20 px.
            textSize = table.fontSizePt * scale * 0.5f
            textAlign = when (table.textAlignment) {
                com.obvenex.app.ui.model.CellTextAlign.Left -> android.graphics.Paint.Align.LEFT
                com.obvenex.app.ui.model.CellTextAlign.Center -> android.graphics.Paint.Align.CENTER
                com.obvenex.app.ui.model.CellTextAlign.Right -> android.graphics.Paint.Align.RIGHT
            }
            isAntiAlias = true
            typeface = android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, typefaceStyle)
        }
        // The native canvas is needed because the text is drawn with android.graphics.Paint rather
        // than a Compose text API.
        val canvas = drawContext.canvas
        for (row in 0 until table.rows) {
            for (col in 0 until table.cols) {
                val span = mergeAt(row, col)
                if (span != null && !span.isOwner(row, col)) continue
                val txt = table.textOf(row, col)
                // Cells with empty text are skipped, so the grid and fills still show but nothing
                // is drawn in that cell.
                if (txt.isEmpty()) continue
                val spanW = if (span != null) (span.endCol - span.startCol + 1) else 1
                val spanH = if (span != null) (span.endRow - span.startRow + 1) else 1
                // The baseline sits at the vertical middle of the span plus a third of the text
                // size. For example, row 1 with cellH 30, a single-row span and a 20 px font gives
                // 30 + 15 + 6.67 = 51.67.
                val tcy = row * cellH + spanH * cellH / 2f + paint.textSize / 3f
                // For Left-aligned text use leading edge, Right uses trailing,
                // Center uses centre. Padding of 6% on each side.
                val pad = spanW * cellW * 0.06f
                // Each x anchor matches paint.textAlign, so Center passes the span's midpoint and
                // Right passes its padded trailing edge.
                val tx = when (table.textAlignment) {
                    com.obvenex.app.ui.model.CellTextAlign.Left -> col * cellW + pad
                    com.obvenex.app.ui.model.CellTextAlign.Center -> col * cellW + spanW * cellW / 2f
                    com.obvenex.app.ui.model.CellTextAlign.Right -> col * cellW + spanW * cellW - pad
                }
                canvas.nativeCanvas.drawText(txt, tx, tcy, paint)
            }
        }
    }
}

/**
 * Map a [FontFamilyV2] to a Compose [FontFamily] for rendering on the
 * canvas via [AppFonts].
 */
private fun canvasFontFamilyFor(context: Context, ff: FontFamilyV2): FontFamily =
    AppFonts.composeFamily(context, ff)
