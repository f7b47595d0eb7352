/*
 * Rasterizes a list of label elements onto a white ARGB bitmap whose size comes from millimetres
 * times dots per millimetre. render walks the elements in list order. An element with a sticker
 * entry in the optional store is drawn as that sticker; any other goes through a dispatch on its
 * element type, and a text element becomes a table when the store holds one for its id. Every draw
 * method converts millimetre coordinates to pixels with the same dpmm factor and turns about the
 * element box centre inside a save/restore pair, so no rotation carries over to the next element.
 * Serial numbers and date stamps build temporary Text and Barcode elements and reuse drawText and
 * drawBarcode.
 */
package com.obvenex.app.printer.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorGroup
import androidx.compose.ui.graphics.vector.VectorPath
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.translate.TableRenderer
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.TextAlign
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.obvenex.app.ui.editor2.inspector.StickerLibraryData
import com.obvenex.app.ui.model.CellTextAlign
import com.obvenex.app.ui.model.FillPattern
import com.obvenex.app.ui.model.TableElement
import com.obvenex.app.ui.model.VerticalAlign
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renders a label's elements to a [Bitmap] at the label size.
 *
 * Stickers, tables, 2D code types and border presets are taken from the optional
 * [ExtendedElementStore]; serial numbers and date stamps are materialized as text at render time.
 */
object LabelBitmapRenderer {

    /**
     * Example: a 50 × 30 mm label at the default 8 dots per mm gives a 400 × 240 px bitmap. Each
     * side is truncated to an int and raised to at least 8 px, so tiny or zero sizes still give a
     * valid bitmap. With a null store, no stickers, tables, code-type overrides or border presets
     * apply.
     */
    fun render(
        context: Context,
        elements: List<LabelElement>,
        widthMm: Float,
        heightMm: Float,
        dotsPerMm: Float = 8f,
        extended: ExtendedElementStore? = null,
    ): Bitmap {
        // White background; only drawn elements become dark pixels.
        val pxW = (widthMm * dotsPerMm).toInt().coerceAtLeast(8)
        val pxH = (heightMm * dotsPerMm).toInt().coerceAtLeast(8)
        val bmp = Bitmap.createBitmap(pxW, pxH, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val canvas = Canvas(bmp)

        // Elements are drawn in list order, so where boxes overlap a later element paints over an
        // earlier one.
        for (el in elements) {
            // The sticker lookup comes before the type dispatch, so an element of any kind with a
            // sticker entry is drawn only as that sticker.
            val sticker = extended?.sticker(el.id)
            if (sticker != null) {
                drawSticker(canvas, el, sticker.assetKey, sticker.label, dotsPerMm)
                continue
            }
            drawElement(context, canvas, el, dotsPerMm, extended)
        }
        return bmp
    }

    /**
     * This when is the function's expression and has no else branch, so it must cover every
     * LabelElement kind; a new kind needs a branch here before the code compiles.
     */
    private fun drawElement(
        ctx: Context,
        canvas: Canvas,
        el: LabelElement,
        dpmm: Float,
        extended: ExtendedElementStore?,
    ) = when (el) {
        is LabelElement.Text -> {
            // A Text element whose id has a table entry is drawn as a table inside its box, and
            // its own text is not drawn.
            val table = extended?.table(el.id)
            if (table != null) {
                drawTable(canvas, el, table, dpmm)
            } else {
                drawText(ctx, canvas, el, dpmm)
            }
        }
        is LabelElement.Barcode -> drawBarcode(canvas, el, dpmm)
        is LabelElement.QrCode -> drawQrCode(canvas, el, dpmm, extended)
        is LabelElement.Image -> drawImage(ctx, canvas, el, dpmm)
        is LabelElement.Shape -> drawShape(canvas, el, dpmm)
        is LabelElement.Line -> drawLine(canvas, el, dpmm)
        is LabelElement.Border -> drawBorder(canvas, el, dpmm, extended)
        is LabelElement.Serial -> drawSerial(ctx, canvas, el, dpmm)
        is LabelElement.DateStamp -> drawDateStamp(ctx, canvas, el, dpmm)
    }

    /**
     * The text is wrapped to the box width by StaticLayout and then shifted down for vertical
     * alignment. The canvas is not clipped, so lines beyond the box height are still drawn below
     * it.
     */
    private fun drawText(ctx: Context, canvas: Canvas, el: LabelElement.Text, dpmm: Float) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = (el.widthMm * dpmm).toInt().coerceAtLeast(1)
        val hPx = el.heightMm * dpmm

        // `fontSizePt` is converted to px via 25.4/72 mm per pt × dots per mm.
        val f = (el.fontSizePt * 25.4f / 72f) * dpmm
        // With the conversion above, 12 pt at 8 dots per mm gives 12 × 25.4 / 72 × 8 ≈ 33.9 px of
        // text size.
        val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = f
            typeface = pickTypeface(ctx, el.bold, el.italic, el.fontFamily)
            isUnderlineText = el.underline
        }
        val alignment = when (el.align) {
            TextAlign.Left -> Layout.Alignment.ALIGN_NORMAL
            TextAlign.Center -> Layout.Alignment.ALIGN_CENTER
            TextAlign.Right -> Layout.Alignment.ALIGN_OPPOSITE
        }
        // A spacing multiplier of 1 and no include-pad make layout.height the plain sum of the
        // line heights, and dyVert below depends on that height.
        val layout = StaticLayout.Builder
            .obtain(el.text, 0, el.text.length, tp, wPx)
            .setAlignment(alignment)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()

        val textH = layout.height.toFloat()
        // Example for an 80 px box holding 50 px of text: Middle shifts it 15 px and Bottom 30 px.
        // When the text is taller than the box the shift is clamped to 0, so overflow always runs
        // downwards.
        val dyVert = when (el.verticalAlign) {
            VerticalAlign.Top -> 0f
            VerticalAlign.Middle -> ((hPx - textH) / 2f).coerceAtLeast(0f)
            VerticalAlign.Bottom -> (hPx - textH).coerceAtLeast(0f)
        }
        val deg = el.rotation
        val rcx = x + el.widthMm * dpmm / 2f
        val rcy = y + hPx / 2f
        canvas.save()
        // The rotation is set before the translate, so it turns about the box centre in canvas
        // coordinates and the layout is drawn in the turned frame.
        if (deg != 0) canvas.rotate(deg.toFloat(), rcx, rcy)
        canvas.translate(x, y + dyVert)
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * The box size is truncated to whole pixels, each at least 1. Barcode1DRenderer makes bars at
     * exactly that size, and they are drawn unscaled at the box's top-left corner.
     */
    private fun drawBarcode(canvas: Canvas, el: LabelElement.Barcode, dpmm: Float) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = (el.widthMm * dpmm).toInt().coerceAtLeast(1)
        val hPx = (el.heightMm * dpmm).toInt().coerceAtLeast(1)
        val code = Barcode1DRenderer.render(el.data, el.symbology, wPx, hPx, false)
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        canvas.drawBitmap(code, x, y, null)
        // The readable text goes under the bars, outside the element's box, with its baseline at
        // hPx + textSize, so it can reach past the label's bottom edge.
        if (el.showText && el.data.isNotEmpty()) {
            val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                isAntiAlias = true
                // The size is the smallest of 28% of the bar height, 1.6 px per character of bar
                // width, and 8 mm, but never below 10 px. Example: 200 × 80 px bars for 12
                // characters at 8 dpmm give min(22.4, 26.7, 64) = 22.4 px.
                textSize = kotlin.math.min(
                    hPx * 0.28f,
                    kotlin.math.min(wPx.toFloat() / el.data.length.coerceAtLeast(1) * 1.6f, dpmm * 8f)
                ).coerceAtLeast(10f)
            }
            val tw = tp.measureText(el.data)
            // The text is centred under the bars; text wider than the bars starts left of x by
            // half the excess.
            canvas.drawText(el.data, x + (wPx - tw) / 2f, y + hPx + tp.textSize, tp)
        }
        canvas.restore()
    }

    /**
     * The code is square, with a side equal to the shorter box side, and it is centred in the box.
     * Example: 30 × 20 mm at 8 dpmm gives a 160 px side, offset 40 px across and 0 px down.
     */
    private fun drawQrCode(
        canvas: Canvas,
        el: LabelElement.QrCode,
        dpmm: Float,
        extended: ExtendedElementStore?,
    ) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        val sidePx = (kotlin.math.min(el.widthMm, el.heightMm) * dpmm).toInt().coerceAtLeast(1)
        // A code type stored for this id takes precedence over the element's own code2DType.
        val dType = extended?.code2DType(el.id) ?: el.code2DType
        val code = Code2DRenderer.render(el.data, dType, sidePx)
        val dx = (wPx - sidePx) / 2f
        val dy = (hPx - sidePx) / 2f
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        canvas.drawBitmap(code, x + dx, y + dy, null)
        canvas.restore()
    }

    private fun drawImage(ctx: Context, canvas: Canvas, el: LabelElement.Image, dpmm: Float) {
        if (el.uri.isBlank()) return
        // Any failure while opening or decoding skips the image.
        val decoded = runCatching {
            // A null stream from openInputStream, a null bitmap from decodeStream, or any
            // exception all end in null, and the image is then skipped.
            ctx.contentResolver.openInputStream(Uri.parse(el.uri))?.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }.getOrNull() ?: return

        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        // The decoded image is stretched to fill the box exactly, with no aspect-ratio correction.
        // FILTER_BITMAP_FLAG smooths the scaling.
        val dst = RectF(x, y, x + wPx, y + hPx)
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        canvas.drawBitmap(decoded, null, dst, Paint(Paint.FILTER_BITMAP_FLAG))
        canvas.restore()
    }

    /**
     * The stroke is at least 1 px and is centred on the box edge, so half of it falls outside the
     * box. With filled set, the fill style ignores the stroke width.
     */
    private fun drawShape(canvas: Canvas, el: LabelElement.Shape, dpmm: Float) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        val strokePx = (el.strokeMm * dpmm).coerceAtLeast(1f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = if (el.filled) Paint.Style.FILL else Paint.Style.STROKE
            strokeWidth = strokePx
        }
        val rect = RectF(x, y, x + wPx, y + hPx)
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        // Oval and Circle both draw an oval that fills the box, so a Circle in a non-square box
        // comes out as an ellipse.
        when (el.kindV2) {
            com.obvenex.app.ui.model.ShapeKindV2.Oval,
            com.obvenex.app.ui.model.ShapeKindV2.Circle -> canvas.drawOval(rect, paint)
            com.obvenex.app.ui.model.ShapeKindV2.Rounded -> {
                // The corner radius follows the stroke: a 0.5 mm stroke at 8 dpmm is 4 px, which
                // gives a 16 px radius.
                val r = strokePx * 4f
                canvas.drawRoundRect(rect, r, r, paint)
            }
            // The other outlines (star, triangle, ...) as ShapePathBuilder builds them, as on the canvas.
            else -> canvas.drawPath(ShapePathBuilder.build(el.kindV2, wPx, hPx).apply { offset(x, y) }, paint)
        }
        canvas.restore()
    }

    /**
     * The orientation comes from the box shape: width ≥ height is horizontal, and the shorter side
     * sets the thickness. Example: 40 × 0.5 mm at 8 dpmm draws a 320 px line, 4 px thick, along
     * the box's vertical centre.
     */
    private fun drawLine(canvas: Canvas, el: LabelElement.Line, dpmm: Float) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val horizontal = el.widthMm >= el.heightMm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        val strokePx = (if (horizontal) hPx else wPx).coerceAtLeast(1f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            strokeWidth = strokePx
            style = Paint.Style.STROKE
        }
        when (el.style) {
            com.obvenex.app.ui.model.LineStyleV2.Dashed ->
                paint.pathEffect = android.graphics.DashPathEffect(floatArrayOf(strokePx * 2.5f, strokePx * 1.5f), 0f)
            com.obvenex.app.ui.model.LineStyleV2.Dotted -> {
                // With round caps, each 0.1 px dash becomes a round dot as wide as the stroke, and
                // the dots repeat every 0.1 + 1.8 × stroke px.
                paint.strokeCap = Paint.Cap.ROUND
                paint.pathEffect = android.graphics.DashPathEffect(floatArrayOf(0.1f, strokePx * 1.8f), 0f)
            }
            else -> Unit
        }
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        if (horizontal) canvas.drawLine(x, cy, x + wPx, cy, paint)
        else canvas.drawLine(cx, y, cx, y + hPx, paint)
        canvas.restore()
    }

    /**
     * Sharp is used when there is no store or no preset for this id.
     */
    private fun drawBorder(
        canvas: Canvas,
        el: LabelElement.Border,
        dpmm: Float,
        extended: ExtendedElementStore?,
    ) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        val strokePx = (el.strokeMm * dpmm).coerceAtLeast(1f)
        val preset = extended?.borderPreset(el.id) ?: com.obvenex.app.ui.model.BorderPreset.Sharp
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        if (preset == com.obvenex.app.ui.model.BorderPreset.Sharp) {
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = strokePx
            }
            // Insetting by half the stroke keeps the whole stroke inside the box: a 1 mm stroke at
            // 8 dpmm is 8 px, so the rectangle is inset 4 px on each side.
            val half = strokePx / 2f
            canvas.drawRect(RectF(x + half, y + half, x + wPx - half, y + hPx - half), p)
        } else {
            // Other presets are rasterized by BorderBitmapRenderer at the truncated box size and
            // drawn unscaled at the top-left corner.
            val bmp = BorderBitmapRenderer.render(preset, wPx.toInt().coerceAtLeast(1), hPx.toInt().coerceAtLeast(1), strokePx)
            canvas.drawBitmap(bmp, x, y, null)
        }
        canvas.restore()
    }

    private fun drawSticker(
        canvas: Canvas,
        el: LabelElement,
        assetKey: String,
        label: String,
        dpmm: Float,
    ) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        // Every call searches all categories in turn; the first entry with a matching asset key
        // wins, and no match leads to the framed-label fallback.
        val icon = StickerLibraryData.byCategory.values.flatten()
            .firstOrNull { it.info.assetKey == assetKey }?.icon
        val deg = el.rotation
        val cx = x + wPx / 2f
        val cy = y + hPx / 2f
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        if (icon != null) {
            // The padding is 6% of the shorter side: a 40 × 20 mm box at 8 dpmm is 320 × 160 px,
            // which gives 9.6 px of padding on each side.
            val pad = (kotlin.math.min(wPx, hPx) * 0.06f)
            val dst = RectF(x + pad, y + pad, x + wPx - pad, y + hPx - pad)
            drawImageVector(canvas, icon, dst, Color.BLACK)
        } else {
            // Unknown asset: draw a frame with the sticker's label.
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = (1f * dpmm).coerceAtLeast(1f)
            }
            canvas.drawRect(RectF(x, y, x + wPx, y + hPx), p)
            val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
                isAntiAlias = true
                // The size is the smaller of 35% of the box height and 1.6 px per label character
                // of width, but never below 10 px. An empty label counts as one character.
                textSize = kotlin.math.min(hPx * 0.35f, wPx / label.length.coerceAtLeast(1) * 1.6f).coerceAtLeast(10f)
            }
            // Putting the baseline a third of the text size below the box centre roughly centres
            // the glyphs vertically.
            canvas.drawText(label, x + (wPx - tp.measureText(label)) / 2f, cy + tp.textSize / 3f, tp)
        }
        canvas.restore()
    }

    /** Minimal ImageVector rasterizer — draws all paths in their native viewport scaled into [dst]. */
    private fun drawImageVector(canvas: Canvas, iv: ImageVector, dst: RectF, tint: Int) {
        val vpW = iv.viewportWidth
        val vpH = iv.viewportHeight
        if (vpW <= 0f || vpH <= 0f) return
        val sx = dst.width() / vpW
        val sy = dst.height() / vpH
        // The smaller factor gives a uniform scale that keeps the aspect ratio, and the drawing is
        // centred in dst. Example: a 24 × 24 viewport in a 300 × 150 px dst gives s = 6.25, a 150
        // px wide drawing and ox = left + 75.
        val s = kotlin.math.min(sx, sy)
        if (s <= 0f) return
        val ox = dst.left + (dst.width() - vpW * s) / 2f
        val oy = dst.top + (dst.height() - vpH * s) / 2f
        // Every path is filled with this single tint, whatever fill, stroke or alpha the vector
        // itself defines.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = tint
            style = Paint.Style.FILL
        }
        canvas.save()
        canvas.translate(ox, oy)
        canvas.scale(s, s)
        val root = iv.root
        drawVectorGroup(canvas, root, paint)
        canvas.restore()
    }

    /**
     * The transforms translate by translation plus pivot, then rotate, then scale, then move back
     * by the pivot, so rotation and scale act about the group's pivot. Child groups nest inside
     * this save/restore, and node types other than paths and groups are skipped.
     */
    private fun drawVectorGroup(canvas: Canvas, group: VectorGroup, paint: Paint) {
        canvas.save()
        canvas.translate(group.translationX + group.pivotX, group.translationY + group.pivotY)
        canvas.rotate(group.rotation)
        canvas.scale(group.scaleX, group.scaleY)
        canvas.translate(-group.pivotX, -group.pivotY)
        for (node in group) {
            when (node) {
                is VectorPath -> {
                    // The path data is parsed into a new platform Path on every draw. The even-odd
                    // rule is kept, and any other fill type becomes winding.
                    val nodes = androidx.compose.ui.graphics.vector.PathParser().addPathNodes(node.pathData)
                    val path = nodes.toPath().asAndroidPath()
                    val aa = path.also { p ->
                        p.fillType = if (node.pathFillType == PathFillType.EvenOdd) {
                            android.graphics.Path.FillType.EVEN_ODD
                        } else {
                            android.graphics.Path.FillType.WINDING
                        }
                    }
                    canvas.drawPath(aa, paint)
                }
                is VectorGroup -> drawVectorGroup(canvas, node, paint)
                else -> Unit
            }
        }
        canvas.restore()
    }

    /**
     * Example: current 42, padding 5 and prefix "A-" give "A-00042". A value that already has at
     * least padding digits is left as it is.
     */
    private fun drawSerial(ctx: Context, canvas: Canvas, el: LabelElement.Serial, dpmm: Float) {
        val value = el.current.toString().padStart(el.padding, '0')
        val label = el.prefix + value
        // As on the canvas, a barcode mode draws the value as a Code 128 barcode over the whole box,
        // or over the height its text line leaves, the text under it; the element turns as one.
        val barcodeMm = when (el.displayMode) {
            com.obvenex.app.ui.editor.SerialDisplayMode.TextOnly -> 0f
            // The paint's size is set in millimetres, so its fontSpacing, the font's line height,
            // is in millimetres too and is taken off the box height. A box shorter than one line
            // leaves no room for bars.
            com.obvenex.app.ui.editor.SerialDisplayMode.TextAndBarcode ->
                (el.heightMm - TextPaint().apply { textSize = el.fontSizePt * 25.4f / 72f }.fontSpacing).coerceAtLeast(0f)
            com.obvenex.app.ui.editor.SerialDisplayMode.BarcodeOnly -> el.heightMm
        }
        canvas.save()
        // The bars and the text below are both drawn inside this one turn about the centre of the
        // whole box.
        if (el.rotation != 0) canvas.rotate(el.rotation.toFloat(), (el.xMm + el.widthMm / 2f) * dpmm, (el.yMm + el.heightMm / 2f) * dpmm)
        if (barcodeMm > 0f) {
            // The bars fill the top barcodeMm of the box, and showText is false so drawBarcode
            // adds no second line of text under them.
            drawBarcode(canvas, LabelElement.Barcode(id = el.id, xMm = el.xMm, yMm = el.yMm, widthMm = el.widthMm, heightMm = barcodeMm, data = label, showText = false), dpmm)
        }
        // Position, size, lock, text, font size and style are copied; the family takes the Text
        // default, and the alignment too, except under bars, where the canvas centres the text.
        val fakeText = LabelElement.Text(
            id = el.id, xMm = el.xMm, yMm = el.yMm + barcodeMm,
            widthMm = el.widthMm, heightMm = el.heightMm - barcodeMm,
            locked = el.locked, text = label, fontSizePt = el.fontSizePt,
            bold = el.bold, italic = el.italic, underline = el.underline,
            align = if (barcodeMm > 0f) TextAlign.Center else TextAlign.Left,
        )
        // In BarcodeOnly mode the text box has zero height, so the text is skipped.
        if (barcodeMm < el.heightMm) drawText(ctx, canvas, fakeText, dpmm)
        canvas.restore()
    }

    private fun drawDateStamp(ctx: Context, canvas: Canvas, el: LabelElement.DateStamp, dpmm: Float) {
        // An invalid pattern makes SimpleDateFormat throw, and the dd-MM-yyyy pattern is used in
        // its place.
        val sdf = runCatching { SimpleDateFormat(el.format, Locale.getDefault()) }
            .getOrNull() ?: SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        // The current time is read at each render, so the same element can print a different date
        // on different renders.
        val label = sdf.format(Date())
        // Unlike drawSerial, the rotation is passed on to the text; bold, italic and alignment are
        // not passed and take the Text defaults.
        val fakeText = LabelElement.Text(
            id = el.id, xMm = el.xMm, yMm = el.yMm,
            widthMm = el.widthMm, heightMm = el.heightMm, rotation = el.rotation,
            locked = el.locked, text = label, fontSizePt = el.fontSizePt,
        )
        drawText(ctx, canvas, fakeText, dpmm)
    }

    /**
     * Draws a table grid, its fills and cell texts within the bounds of the placeholder text element.
     */
    private fun drawTable(
        canvas: Canvas,
        el: LabelElement.Text,
        table: TableElement,
        dpmm: Float
    ) {
        val x = el.xMm * dpmm
        val y = el.yMm * dpmm
        val wPx = el.widthMm * dpmm
        val hPx = el.heightMm * dpmm
        // Fills use uniform cells: 60 × 20 mm with 4 columns and 2 rows at 8 dpmm gives 120 × 80
        // px cells. A zero count is raised to 1 to avoid dividing by zero.
        val cellW = wPx / table.cols.coerceAtLeast(1)
        val cellH = hPx / table.rows.coerceAtLeast(1)
        val borderPx = (table.borderMm * dpmm).coerceAtLeast(1.5f)

        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(255, 224, 224, 224)
            style = Paint.Style.FILL
        }
        // Header shades the first row, and Stripes shades every odd-indexed row, i.e. the second,
        // fourth and so on. All fills are drawn before the grid so the lines stay on top.
        when (table.fillPattern) {
            FillPattern.Header ->
                canvas.drawRect(x, y, x + wPx, y + cellH, fillPaint)
            FillPattern.Stripes -> {
                for (r in 0 until table.rows) {
                    if (r % 2 == 1) {
                        canvas.drawRect(
                            x,
                            y + r * cellH,
                            x + wPx,
                            y + (r + 1) * cellH,
                            fillPaint
                        )
                    }
                }
            }
            else -> Unit
        }
        if (table.filledCells.isNotEmpty()) {
            // Indices are row-major: with 4 columns, index 6 is row 1, column 2. Indices outside
            // rows × cols are ignored.
            for (idx in table.filledCells) {
                val i = idx
                if (i in 0 until table.rows * table.cols) {
                    val r = i / table.cols
                    val c = i % table.cols
                    canvas.drawRect(
                        x + c * cellW,
                        y + r * cellH,
                        x + (c + 1) * cellW,
                        y + (r + 1) * cellH,
                        fillPaint
                    )
                }
            }
        }

        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = borderPx
        }
        val textStyle = when {
            table.isBold && table.isItalic -> Typeface.BOLD_ITALIC
            table.isBold -> Typeface.BOLD
            table.isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textAlign = when (table.textAlignment) {
                CellTextAlign.Left -> Paint.Align.LEFT
                CellTextAlign.Center -> Paint.Align.CENTER
                CellTextAlign.Right -> Paint.Align.RIGHT
            }
            // 0.35277778 is 25.4 / 72, the millimetres per point, which is the same conversion
            // drawText uses.
            textSize = table.fontSizePt * dpmm * 0.35277778f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.DEFAULT, textStyle)
        }
        // The grid and the cell texts come from TableRenderer, which draws a merged span once, as
        // one cell over its whole area, and leaves its hidden cells' text out.
        for (cmd in TableRenderer.render(table, el.xMm, el.yMm, el.widthMm, el.heightMm)) {
            // Only unfilled rectangles from TableRenderer are stroked; filled rectangles are not
            // drawn, since the fills above cover shading. Example: with a 1.5 px border, a line on
            // the table's left edge moves in 0.75 px.
            if (cmd is PrintCommand.Rectangle && !cmd.filled) {
                // The outer lines are clamped inward by half the border so they are not
                // half-clipped at the table edge.
                val half = borderPx / 2
                canvas.drawRect(
                    (cmd.xMm * dpmm).coerceAtLeast(x + half), (cmd.yMm * dpmm).coerceAtLeast(y + half),
                    ((cmd.xMm + cmd.widthMm) * dpmm).coerceAtMost(x + wPx - half), ((cmd.yMm + cmd.heightMm) * dpmm).coerceAtMost(y + hPx - half),
                    strokePaint,
                )
            }
            if (cmd !is PrintCommand.Text) continue
            val left = cmd.xMm * dpmm
            val w = (cmd.widthMm ?: 0f) * dpmm
            // The x anchor matches the paint's alignment and sits 6% of the cell width in from the
            // side: in a 120 px cell, Left anchors at left + 7.2 and Right at left + 112.8.
            val cx = when (table.textAlignment) {
                CellTextAlign.Left -> left + w * 0.06f
                CellTextAlign.Center -> left + w / 2f
                CellTextAlign.Right -> left + w - w * 0.06f
            }
            // The baseline is at the cell's vertical middle plus a third of the text size. A null
            // width or height counts as 0.
            canvas.drawText(cmd.content, cx, (cmd.yMm + (cmd.heightMm ?: 0f) / 2f) * dpmm + tp.textSize / 3f, tp)
        }
    }

    /**
     * The family's base typeface comes from AppFonts, and Typeface.create applies the bold and
     * italic style on top of it.
     */
    private fun pickTypeface(
        ctx: Context,
        bold: Boolean,
        italic: Boolean,
        family: com.obvenex.app.ui.model.FontFamilyV2 = com.obvenex.app.ui.model.FontFamilyV2.Sans,
    ): Typeface {
        val style = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        val tf = com.obvenex.app.ui.model.AppFonts.typeface(ctx, family)
        return Typeface.create(tf, style)
    }

    @Suppress("UNUSED")
    private fun withRotation(canvas: Canvas, deg: Int, cx: Float, cy: Float, block: (Canvas) -> Unit) {
        canvas.save()
        if (deg != 0) canvas.rotate(deg.toFloat(), cx, cy)
        block(canvas)
        canvas.restore()
    }
}
