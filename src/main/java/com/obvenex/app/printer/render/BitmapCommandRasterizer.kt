/*
 * Turns each print command into a PrintCommand.Image that keeps the command's position, rotation
 * and millimetre size but carries a rendered black-on-white bitmap. rasterize picks a helper by
 * command type. Each helper turns millimetres into pixels with dotsPerMm, cutting off fractions
 * and keeping at least one pixel. Text, 1D barcodes and 2D codes are drawn by their renderer
 * objects, while lines, rectangles and ellipses are drawn here on a Canvas. The only state is
 * dotsPerMm, so each command is rasterized on its own.
 */
package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import com.obvenex.app.printer.encode.CommandRasterizer
import com.obvenex.app.printer.ir.LineStyle
import com.obvenex.app.printer.ir.PrintCommand
import kotlin.math.hypot

/**
 * Single-coordinate-space rasterizer: every command becomes one
 * [PrintCommand.Image] at its absolute mm position.
 *
 * @param dotsPerMm render resolution in dots per millimetre.
 */
class BitmapCommandRasterizer(
    override val dotsPerMm: Float = 8f, // ≈ 203 DPI default
) : CommandRasterizer {

    /**
     * The when covers every PrintCommand subtype, so a new subtype has to get a branch here before
     * this compiles.
     */
    override fun rasterize(command: PrintCommand): PrintCommand.Image {
        return when (command) {
            is PrintCommand.Text -> rasterizeText(command)
            is PrintCommand.Barcode1D -> rasterizeBarcode(command)
            is PrintCommand.Code2D -> rasterizeCode2D(command)
            is PrintCommand.Line -> rasterizeLine(command)
            is PrintCommand.Rectangle -> rasterizeRect(command)
            is PrintCommand.Ellipse -> rasterizeEllipse(command)
            is PrintCommand.Image -> command  // already an image, pass through
        }
    }

    /**
     * When the command gives no explicit size, the text area is estimated
     * from the content length and the font size.
     */
    private fun rasterizeText(cmd: PrintCommand.Text): PrintCommand.Image {
        // With no explicit size, width is about 0.18 mm per point per character, e.g. 10
        // characters at 10 pt gives 18 mm; the 5 mm floor covers short or empty text.
        val widthMm = cmd.widthMm
            ?: (cmd.content.length * (cmd.fontSizePt * 0.18f)).coerceAtLeast(5f)
        // A 10 pt line gives 3.6 mm, raised to the 4 mm floor.
        val heightMm = cmd.heightMm
            ?: (cmd.fontSizePt * 0.36f).coerceAtLeast(4f)
        // 18 mm at 8 dots/mm gives 144 px; truncation can drop up to one pixel.
        val widthPx = (widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightPx = (heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        // One point is about 0.353 mm, so 10 pt at 8 dots/mm gives about 28 px.
        val fontPx = cmd.fontSizePt * dotsPerMm * 0.353f
        val bmp = TextBitmapRenderer.render(
            text = cmd.content,
            widthPx = widthPx,
            heightPx = heightPx,
            fontSizePx = fontPx,
            bold = cmd.bold,
            italic = cmd.italic,
            underline = cmd.underline,
            align = cmd.horizontalAlign,
        )
        // The Image keeps the millimetre size, estimated or explicit, not the truncated pixel
        // size.
        return PrintCommand.Image(
            xMm = cmd.xMm,
            yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp,
            widthMm = widthMm,
            heightMm = heightMm,
        )
    }

    private fun rasterizeBarcode(cmd: PrintCommand.Barcode1D): PrintCommand.Image {
        val widthPx = (cmd.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightPx = (cmd.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        // Barcode1DRenderer rethrows invalid-data errors as IllegalArgumentException, which passes
        // out of rasterize uncaught.
        val bmp = Barcode1DRenderer.render(
            data = cmd.data,
            kind = cmd.symbology,
            widthPx = widthPx,
            heightPx = heightPx,
            showText = cmd.showHumanReadable,
        )
        return PrintCommand.Image(
            xMm = cmd.xMm,
            yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp,
            widthMm = cmd.widthMm,
            heightMm = cmd.heightMm,
        )
    }

    /**
     * 2D codes are square, so sizeMm serves as both width and height.
     */
    private fun rasterizeCode2D(cmd: PrintCommand.Code2D): PrintCommand.Image {
        val szPx = (cmd.sizeMm * dotsPerMm).toInt().coerceAtLeast(1)
        val bmp = Code2DRenderer.render(cmd.data, cmd.type, szPx)
        return PrintCommand.Image(
            xMm = cmd.xMm,
            yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp,
            widthMm = cmd.sizeMm,
            heightMm = cmd.sizeMm,
        )
    }

    private fun rasterizeLine(cmd: PrintCommand.Line): PrintCommand.Image {
        val dx = cmd.x2Mm - cmd.xMm
        val dy = cmd.y2Mm - cmd.yMm
        // Length comes from the endpoints and has a 1 mm floor, so a zero-length line still gives
        // a bitmap; (0,0) to (3,4) gives 5 mm, or 40 px at 8 dots/mm.
        val lenMm = hypot(dx, dy).coerceAtLeast(1f)
        val w = (lenMm * dotsPerMm).toInt().coerceAtLeast(1)
        // Bitmap height is the stroke thickness, at least one pixel.
        val h = (cmd.thicknessMm * dotsPerMm).toInt().coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The line is a black strip drawn horizontally, with direction left to rotationDegrees;
        // dashed and dotted lines get the dash pattern that the label renderer prints.
        if (cmd.style == LineStyle.Solid) {
            // A solid line fills the whole bitmap black, with no drawing call.
            bmp.eraseColor(Color.BLACK)
        } else {
            bmp.eraseColor(Color.WHITE)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                strokeWidth = h.toFloat()
                if (cmd.style == LineStyle.Dashed) {
                    // Dashes are 2.5 thicknesses long with 1.5-thickness gaps; a 2 px line gives 5
                    // px dashes and 3 px gaps.
                    pathEffect = DashPathEffect(floatArrayOf(h * 2.5f, h * 1.5f), 0f)
                } else {
                    strokeCap = Paint.Cap.ROUND
                    // A 0.1 px dash with a round cap draws a dot about one thickness wide, spaced
                    // roughly 1.8 thicknesses apart.
                    pathEffect = DashPathEffect(floatArrayOf(0.1f, h * 1.8f), 0f)
                }
            }
            // The stroke is as wide as the bitmap is tall and runs through its middle, so the
            // dashes fill the full height.
            Canvas(bmp).drawLine(0f, h / 2f, w.toFloat(), h / 2f, paint)
        }
        return PrintCommand.Image(
            xMm = cmd.xMm, yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp,
            widthMm = lenMm,
            heightMm = cmd.thicknessMm,
        )
    }

    private fun rasterizeRect(cmd: PrintCommand.Rectangle): PrintCommand.Image {
        val w = (cmd.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val h = (cmd.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        // Stroke width is not clamped, so 0 mm gives Paint's zero-width hairline stroke.
        val stroke = cmd.strokeMm * dotsPerMm
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = if (cmd.filled) Paint.Style.FILL else Paint.Style.STROKE
            strokeWidth = stroke
        }
        // The stroke is centred on the path, so an inset of half the stroke keeps it inside the
        // bitmap; a 1 mm stroke at 8 dots/mm is 8 px with a 4 px inset.
        val inset = stroke / 2
        val rect = RectF(inset, inset, w - inset, h - inset)
        // The same radius is used on both axes; zero or negative gives square corners.
        if (cmd.cornerRadiusMm > 0f) {
            val r = cmd.cornerRadiusMm * dotsPerMm
            canvas.drawRoundRect(rect, r, r, paint)
        } else {
            canvas.drawRect(rect, paint)
        }
        return PrintCommand.Image(
            xMm = cmd.xMm, yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp, widthMm = cmd.widthMm, heightMm = cmd.heightMm,
        )
    }

    private fun rasterizeEllipse(cmd: PrintCommand.Ellipse): PrintCommand.Image {
        val w = (cmd.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val h = (cmd.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        val stroke = cmd.strokeMm * dotsPerMm
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = if (cmd.filled) Paint.Style.FILL else Paint.Style.STROKE
            strokeWidth = stroke
        }
        val inset = stroke / 2
        // The oval uses the same half-stroke inset as the rectangle, so its outline stays within
        // the bitmap.
        canvas.drawOval(RectF(inset, inset, w - inset, h - inset), paint)
        return PrintCommand.Image(
            xMm = cmd.xMm, yMm = cmd.yMm,
            rotationDeg = cmd.rotationDeg,
            bitmap = bmp, widthMm = cmd.widthMm, heightMm = cmd.heightMm,
        )
    }
}
