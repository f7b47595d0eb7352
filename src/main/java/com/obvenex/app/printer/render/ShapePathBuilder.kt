/*
 * Builds an Android Path for a shape kind inside the box from (0,0) to (w,h), for callers to fill
 * or stroke. build adds the simple shapes inline and delegates the star, arrow and hexagon to
 * helpers that append to the same Path.
 */
package com.obvenex.app.printer.render

import android.graphics.Path
import android.graphics.RectF
import com.obvenex.app.ui.model.ShapeKindV2
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

object ShapePathBuilder {
  /**
   * cornerRadiusPx only affects the Rounded kind.
   */
  fun build(kind: ShapeKindV2, w: Float, h: Float, cornerRadiusPx: Float = 12f): Path {
    val p = Path()
    when (kind) {
      ShapeKindV2.Rectangle -> p.addRect(0f, 0f, w, h, Path.Direction.CW)
      ShapeKindV2.Rounded -> p.addRoundRect(RectF(0f, 0f, w, h), cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
      ShapeKindV2.Oval -> p.addOval(RectF(0f, 0f, w, h), Path.Direction.CW)
      ShapeKindV2.Circle -> {
        // Circle takes the shorter side as its diameter and centres it: 200×100 gives d 100 at
        // left 50, top 0.
        val d = min(w, h)
        val left = (w - d) / 2f
        val top = (h - d) / 2f
        p.addOval(RectF(left, top, left + d, top + d), Path.Direction.CW)
      }
      ShapeKindV2.Triangle -> {
        p.moveTo(w / 2f, 0f)
        p.lineTo(0f, h)
        p.lineTo(w, h)
        p.close()
      }
      ShapeKindV2.Star -> buildStar(p, w, h, 5)
      ShapeKindV2.Diamond -> {
        p.moveTo(w / 2f, 0f)
        p.lineTo(w, h / 2f)
        p.lineTo(w / 2f, h)
        p.lineTo(0f, h / 2f)
        p.close()
      }
      ShapeKindV2.Arrow -> buildArrow(p, w, h)
      ShapeKindV2.Hexagon -> buildHexagon(p, w, h)
    }
    return p
  }

  private fun buildStar(p: Path, w: Float, h: Float, points: Int) {
    val cx = w / 2f
    val cy = h / 2f
    val r = min(w, h) / 2f
    val inner = r * 0.4f
    // Vertices alternate between the outer and inner radius every π/points (36° for five points),
    // starting at -π/2, which points straight up because y grows downward.
    val step = (PI / points)
    var angle = -PI / 2
    for (i in 0 until points * 2) {
      val rr = if (i % 2 == 0) r else inner
      val x = (cx + cos(angle) * rr).toFloat()
      val y = (cy + sin(angle) * rr).toFloat()
      if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
      angle += step
    }
    p.close()
  }

  private fun buildArrow(p: Path, w: Float, h: Float) {
    // Simple arrow with shaft + triangle head
    val shaftH = h * 0.4f
    val headW = w * 0.35f
    val shaftTop = (h - shaftH) / 2f
    val shaftRight = w - headW

    p.moveTo(0f, shaftTop)
    p.lineTo(shaftRight, shaftTop)
    p.lineTo(shaftRight, 0f)
    p.lineTo(w, h / 2f)
    p.lineTo(shaftRight, h)
    p.lineTo(shaftRight, shaftTop + shaftH)
    p.lineTo(0f, shaftTop + shaftH)
    p.close()
  }

  private fun buildHexagon(p: Path, w: Float, h: Float) {
    val cx = w / 2f
    val cy = h / 2f
    val r = min(w, h) / 2f
    for (i in 0 until 6) {
      // Angles -30°, 30°, 90° and so on put vertices at the top and bottom with vertical left and
      // right sides, so the hexagon is about 0.87 of the diameter 2r wide.
      val angle = Math.toRadians((60.0 * i - 30.0))
      val x = (cx + cos(angle) * r).toFloat()
      val y = (cy + sin(angle) * r).toFloat()
      if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
    }
    p.close()
  }
}
