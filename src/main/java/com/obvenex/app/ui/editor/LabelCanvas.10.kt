/*
 * Draws label shapes and borders in black on a Compose Canvas. RenderShape chooses fill or
 * outline, turns the millimetre stroke into pixels and traces the outline for the element's
 * ShapeKindV2, scaled to the padded canvas; any kind not listed draws nothing. RenderBorder draws
 * the Sharp preset directly as an inset rectangle and passes every other preset to
 * BorderBitmapRenderer, then draws the returned bitmap at the canvas origin.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.obvenex.app.printer.render.BorderBitmapRenderer
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.ShapeKindV2

// Composables that draw a shape element and a border element onto the label canvas.

@Composable
private fun RenderShape(shape: LabelElement.Shape) {
    val density = LocalDensity.current
    // Converting the float to Dp and straight back to pixels cancels out, so the width is strokeMm
    // times 8 pixels; for example, 0.5 mm gives 4 px.
    val strokeWidthPx = with(density) { (shape.strokeMm * 8f).toDp().toPx() }
    Canvas(Modifier.fillMaxSize().padding(2.dp)) {
        val w = size.width; val h = size.height
        // A filled shape ignores the stroke width entirely, and an outline is never thinner than 1
        // px.
        val stroke = if (shape.filled) Fill else Stroke(width = strokeWidthPx.coerceAtLeast(1f))
        val color = Color.Black

        when (shape.kindV2) {
            ShapeKindV2.Rectangle -> drawRect(color, size = Size(w, h), style = stroke)
            ShapeKindV2.Rounded -> drawRoundRect(color, size = Size(w, h), style = stroke, cornerRadius = CornerRadius(8f, 8f))
            ShapeKindV2.Oval -> drawOval(color, size = Size(w, h), style = stroke)
            ShapeKindV2.Circle -> {
                // The circle uses the shorter side and is centred on the longer one; for w=100 and
                // h=60, s is 60 and the top-left is (20, 0).
                val s = minOf(w, h); drawOval(color, topLeft = Offset((w - s) / 2f, (h - s) / 2f), size = Size(s, s), style = stroke)
            }
            ShapeKindV2.Triangle -> {
                val p = Path().apply {
                    moveTo(w / 2f, 0f); lineTo(w, h); lineTo(0f, h); close()
                }
                drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Diamond -> {
                val p = Path().apply {
                    moveTo(w / 2f, 0f); lineTo(w, h / 2f); lineTo(w / 2f, h); lineTo(0f, h / 2f); close()
                }
                drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Hexagon -> {
                val p = Path()
                for (i in 0 until 6) {
                    // The six vertices lie 60 degrees apart on the ellipse inscribed in the
                    // canvas, starting at the right-middle point, so the top and bottom edges are
                    // flat.
                    val a = Math.toRadians((60 * i).toDouble())
                    val x = (w / 2f * kotlin.math.cos(a)).toFloat() + w / 2f
                    val y = (h / 2f * kotlin.math.sin(a)).toFloat() + h / 2f
                    if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                }
                p.close(); drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Star -> {
                val p = Path()
                // Unlike the other shapes, the star uses the shorter side, so it keeps its
                // proportions on a non-square canvas; the inner radius is half the outer.
                val outer = minOf(w, h) / 2f; val inner = outer * 0.5f
                for (i in 0 until 10) {
                    val r = if (i % 2 == 0) outer else inner
                    // The ten points alternate between the outer and inner radius, 36 degrees
                    // apart, starting at -90 degrees, which puts the first tip straight above the
                    // centre because y grows downward.
                    val a = Math.toRadians((-90 + i * 36).toDouble())
                    val x = (r * kotlin.math.cos(a)).toFloat() + w / 2f
                    val y = (r * kotlin.math.sin(a)).toFloat() + h / 2f
                    if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                }
                p.close(); drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Arrow -> {
                val p = Path()
                // The shaft is 30% of the height and the head begins at 65% of the width; for
                // h=100, the shaft runs from y=35 to y=65.
                val th = h * 0.3f
                p.moveTo(0f, h / 2f - th / 2f)
                p.lineTo(w * 0.65f, h / 2f - th / 2f)
                p.lineTo(w * 0.65f, 0f)
                p.lineTo(w, h / 2f)
                p.lineTo(w * 0.65f, h)
                p.lineTo(w * 0.65f, h / 2f + th / 2f)
                p.lineTo(0f, h / 2f + th / 2f)
                p.close(); drawPath(p, color, style = stroke)
            }
            else -> {}
        }
    }
}

@Composable
private fun RenderBorder(border: LabelElement.Border, preset: BorderPreset = BorderPreset.Sharp) {
    val density = LocalDensity.current
    // Unlike RenderShape, this treats strokeMm times 8 as dp, so the width scales with screen
    // density, with a minimum of 2 px.
    val strokeWidthPx = with(density) { (border.strokeMm * 8f).dp.toPx() }.coerceAtLeast(2f)

    when (preset) {
        BorderPreset.Sharp -> Canvas(Modifier.fillMaxSize()) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // inside the canvas; for a 4 px stroke, the rectangle starts at (2, 2) and is 4 px
            // smaller in each direction.
            val p = strokeWidthPx / 2f
            drawRect(Color.Black, topLeft = Offset(p, p),
                size = Size(size.width - strokeWidthPx, size.height - strokeWidthPx),
                style = Stroke(strokeWidthPx))
        }
        else -> Canvas(Modifier.fillMaxSize()) {
            // Each bitmap dimension passed to the renderer is at least 1, even when the canvas
            // measures zero.
            val bw = size.width.toInt().coerceAtLeast(1)
            val bh = size.height.toInt().coerceAtLeast(1)
            val bmp = BorderBitmapRenderer.render(preset, bw, bh, strokeWidthPx)
            drawImage(bmp.asImageBitmap())
        }
    }
}
