/*
 * Renders a border preset as a black outline on a white ARGB bitmap. render sets up one stroke
 * Paint and a rectangle inset by half the stroke, then draws per preset, handing three presets to
 * private helpers that reuse both. A fresh Paint per call keeps a dash effect set for one render
 * out of the next.
 */
package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.obvenex.app.ui.model.BorderPreset

object BorderBitmapRenderer {
  fun render(preset: BorderPreset, widthPx: Int, heightPx: Int, strokePx: Float): Bitmap {
    val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.WHITE)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = Color.BLACK
      style = Paint.Style.STROKE
      strokeWidth = strokePx
    }

    // Strokes are centred on the geometry, so this inset keeps the whole line inside the bitmap;
    // strokePx 4 puts the edges at 2 and at width minus 2.
    val inset = strokePx / 2f
    val rect = RectF(inset, inset, widthPx.toFloat() - inset, heightPx.toFloat() - inset)

    when (preset) {
      BorderPreset.Sharp -> canvas.drawRect(rect, paint)
      // Corner radii scale separately with width and height, so corners are elliptical on
      // non-square bitmaps: 300×100 gives radii 18 and 6.
      BorderPreset.Rounded -> canvas.drawRoundRect(rect, widthPx * 0.06f, heightPx * 0.06f, paint)
      BorderPreset.Double -> {
        canvas.drawRect(rect, paint)
        // The inner outline sits two stroke widths in from the outer one's centre line, leaving
        // one clear stroke width between the two lines.
        val inner = RectF(rect.left + strokePx * 2f, rect.top + strokePx * 2f, rect.right - strokePx * 2f, rect.bottom - strokePx * 2f)
        canvas.drawRect(inner, paint)
      }
      BorderPreset.Dashed -> {
        // Dashes are four stroke widths on and two off; strokePx 3 gives 12 px dashes and 6 px
        // gaps.
        paint.pathEffect = DashPathEffect(floatArrayOf(strokePx * 4f, strokePx * 2f), 0f)
        canvas.drawRect(rect, paint)
      }
      BorderPreset.Dotted -> {
        paint.pathEffect = DashPathEffect(floatArrayOf(strokePx, strokePx * 2f), 0f)
        // Round caps add half a stroke to each dash end, so each mark is about two strokes long
        // and the visible gap shrinks to about one stroke.
        paint.strokeCap = Paint.Cap.ROUND
        canvas.drawRect(rect, paint)
      }
      BorderPreset.CutCorner -> drawCutCorner(canvas, rect, paint)
      BorderPreset.Cornered -> drawCornered(canvas, rect, paint)
      BorderPreset.Beaded -> drawBeaded(canvas, rect, paint, strokePx)
    }

    return bitmap
  }

  private fun drawCutCorner(canvas: Canvas, rect: RectF, paint: Paint) {
    // Each corner is chamfered by 8% of the shorter side; a 200×100 rectangle gets 8 px cuts.
    val cut = minOf(rect.width(), rect.height()) * 0.08f
    val path = Path().apply {
      moveTo(rect.left + cut, rect.top)
      lineTo(rect.right - cut, rect.top)
      lineTo(rect.right, rect.top + cut)
      lineTo(rect.right, rect.bottom - cut)
      lineTo(rect.right - cut, rect.bottom)
      lineTo(rect.left + cut, rect.bottom)
      lineTo(rect.left, rect.bottom - cut)
      lineTo(rect.left, rect.top + cut)
      close()
    }
    canvas.drawPath(path, paint)
  }

  private fun drawCornered(canvas: Canvas, rect: RectF, paint: Paint) {
    // Only L-shaped corner brackets are drawn, each arm 18% of the shorter side, so the middle of
    // every edge stays open.
    val len = minOf(rect.width(), rect.height()) * 0.18f
    canvas.drawLine(rect.left, rect.top, rect.left + len, rect.top, paint)
    canvas.drawLine(rect.left, rect.top, rect.left, rect.top + len, paint)
    canvas.drawLine(rect.right, rect.top, rect.right - len, rect.top, paint)
    canvas.drawLine(rect.right, rect.top, rect.right, rect.top + len, paint)
    canvas.drawLine(rect.left, rect.bottom, rect.left + len, rect.bottom, paint)
    canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - len, paint)
    canvas.drawLine(rect.right, rect.bottom, rect.right - len, rect.bottom, paint)
    canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - len, paint)
  }

  private fun drawBeaded(canvas: Canvas, rect: RectF, paint: Paint, strokePx: Float) {
    val dotPaint = Paint(paint).apply {
      style = Paint.Style.FILL
    }
    val r = strokePx * 1.5f
    // Bead radius is 1.5 stroke widths and centres are 3 radii apart; strokePx 2 gives radius 3
    // beads every 9 px, centred on the rectangle's edges.
    val gap = r * 3f
    // A non-positive gap would never advance x or y, so a zero or negative strokePx returns with
    // no beads drawn.
    if (gap <= 0f) return
    var x = rect.left
    while (x <= rect.right) {
      canvas.drawCircle(x, rect.top, r, dotPaint)
      canvas.drawCircle(x, rect.bottom, r, dotPaint)
      x += gap
    }
    // Side beads skip the corners already covered by the top and bottom rows
    var y = rect.top + gap
    while (y <= rect.bottom - gap) {
      canvas.drawCircle(rect.left, y, r, dotPaint)
      canvas.drawCircle(rect.right, y, r, dotPaint)
      y += gap
    }
  }
}
