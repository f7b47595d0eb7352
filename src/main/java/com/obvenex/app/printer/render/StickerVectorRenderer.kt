package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.vector.VectorGroup
import androidx.compose.ui.graphics.vector.VectorPath

/**
 * Renders an [ImageVector] to a black-on-white bitmap for printing.
 *
 * Extracts path data from the vector node tree and renders
 * using Android's native Canvas.
 */
object StickerVectorRenderer {

  /**
   * Stretches the vector's viewport over the full target size; the x and y scales differ when the
   * aspect ratios differ.
   */
  fun render(icon: ImageVector, widthPx: Int, heightPx: Int): Bitmap {
    val w = widthPx.coerceAtLeast(1)
    val h = heightPx.coerceAtLeast(1)

    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    bmp.eraseColor(Color.WHITE)
    val canvas = Canvas(bmp)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = Color.BLACK
      style = Paint.Style.FILL
    }

    // Calculate scale to fit icon in target
    val viewW = if (icon.viewportWidth > 0f) icon.viewportWidth else w.toFloat()
    val viewH = if (icon.viewportHeight > 0f) icon.viewportHeight else h.toFloat()
    val scaleX = w.toFloat() / viewW
    val scaleY = h.toFloat() / viewH

    // Only scaling is applied: group transforms, fill colours, strokes and alpha in the vector are
    // ignored.
    val matrix = Matrix().apply { setScale(scaleX, scaleY) }
    drawGroup(icon.root, canvas, paint, matrix)

    return bmp
  }

  /**
   * Walks nested groups depth-first, so later paths are painted over earlier ones in tree order.
   */
  private fun drawGroup(group: VectorGroup, canvas: Canvas, paint: Paint, matrix: Matrix) {
    for (node in group) {
      when (node) {
        is VectorPath -> {
          // Parse path data into a platform path; paths that fail are skipped
          val path = try {
            PathParser().addPathNodes(node.pathData).toPath().asAndroidPath()
          } catch (_: Throwable) {
            null
          }

          if (path != null) {
            // The parsed path is a fresh object, so transforming it in place does not change the
            // icon.
            path.transform(matrix)
            canvas.drawPath(path, paint)
          }
        }
        is VectorGroup -> {
          drawGroup(node, canvas, paint, matrix)
        }
        else -> {}
      }
    }
  }
}
