/*
 * Draws one ShapePathBuilder shape in black on a white bitmap, filled or outlined. The path is
 * built to the full width and height, so the shape spans the bitmap.
 */
package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.obvenex.app.ui.model.ShapeKindV2

object ShapeBitmapRenderer {
  fun render(kind: ShapeKindV2, widthPx: Int, heightPx: Int, filled: Boolean, strokePx: Float): Bitmap {
    val bmp = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawColor(Color.WHITE)

    val path = ShapePathBuilder.build(kind, widthPx.toFloat(), heightPx.toFloat())

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = Color.BLACK
      style = if (filled) Paint.Style.FILL else Paint.Style.STROKE
      // A zero or negative strokePx still yields a 1 px outline.
      strokeWidth = strokePx.coerceAtLeast(1f)
    }

    c.drawPath(path, paint)
    return bmp
  }
}
