/*
 * Builds a typeface from the bold and italic flags on the default family. It sets the paint's
 * alignment so the x anchor means left edge, centre or right end, then derives a baseline that
 * centres the font's ascent-to-descent box.
 */
package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.obvenex.app.printer.ir.HorizontalAlign

/**
 * Draws one line of text, aligned as asked and centred vertically, in black on white; text beyond
 * the bitmap is clipped.
 */
object TextBitmapRenderer {
  fun render(
    text: String,
    widthPx: Int,
    heightPx: Int,
    fontSizePx: Float,
    bold: Boolean = false,
    italic: Boolean = false,
    underline: Boolean = false,
    align: HorizontalAlign = HorizontalAlign.Left,
  ): Bitmap {
    val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.WHITE)
    val canvas = Canvas(bitmap)

    val style = when {
      bold && italic -> Typeface.BOLD_ITALIC
      bold -> Typeface.BOLD
      italic -> Typeface.ITALIC
      else -> Typeface.NORMAL
    }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = Color.BLACK
      textSize = fontSizePx
      typeface = Typeface.create(Typeface.DEFAULT, style)
      isUnderlineText = underline
    }

    val fm = paint.fontMetrics
    paint.textAlign = when (align) {
      HorizontalAlign.Left -> Paint.Align.LEFT
      HorizontalAlign.Center -> Paint.Align.CENTER
      HorizontalAlign.Right -> Paint.Align.RIGHT
    }
    // The same 2 px inset at either edge.
    val x = when (align) {
      HorizontalAlign.Left -> 2f
      // Center uses the exact midpoint, with no inset.
      HorizontalAlign.Center -> widthPx / 2f
      HorizontalAlign.Right -> widthPx - 2f
    }
    // ascent is negative, so with height 40, ascent -28 and descent 8 the baseline is 20 + 10 =
    // 30, and the glyph box spans y 2 to 38.
    val y = (heightPx / 2f) - ((fm.ascent + fm.descent) / 2f)

    canvas.drawText(text, x, y, paint)
    return bitmap
  }
}
