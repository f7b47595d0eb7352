package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.obvenex.app.ui.editor.BarcodeKind

object Barcode1DRenderer {
    fun render(
        data: String,
        kind: BarcodeKind,
        widthPx: Int,
        heightPx: Int,
        showText: Boolean = true
    ): Bitmap {
        // Dimensions are clamped to at least 1 pixel because a bitmap cannot have zero or negative
        // size.
        val w = widthPx.coerceAtLeast(1)
        val h = heightPx.coerceAtLeast(1)
        val format = when (kind) {
            BarcodeKind.Code128 -> BarcodeFormat.CODE_128
            BarcodeKind.Code39 -> BarcodeFormat.CODE_39
            BarcodeKind.Ean13 -> BarcodeFormat.EAN_13
            BarcodeKind.Ean8 -> BarcodeFormat.EAN_8
            BarcodeKind.UpcA -> BarcodeFormat.UPC_A
            BarcodeKind.UpcE -> BarcodeFormat.UPC_E
            BarcodeKind.ITF -> BarcodeFormat.ITF
        }
        // Reserve a strip at the bottom for the human-readable text when requested.
        if (!showText || data.isEmpty()) {
            return renderBars(data, format, w, h)
        }
        // The text strip takes a quarter of the height but never less than 12 px, e.g. h=100 gives
        // 25 px of text and 75 px of bars.
        val textH = (h * 0.25f).toInt().coerceAtLeast(12)
        // If h is small the bars keep at least 8 px, so bars plus strip can exceed h and the text
        // gets clamped by ty below.
        val barH = (h - textH).coerceAtLeast(8)
        val bars = renderBars(data, format, w, barH)
        // The bars may come out wider than w; size the canvas to fit them and center them.
        val canvasW = maxOf(w, bars.width)
        val out = Bitmap.createBitmap(canvasW, h, Bitmap.Config.ARGB_8888)
        out.eraseColor(Color.WHITE)
        val cv = Canvas(out)
        cv.drawBitmap(bars, ((canvasW - bars.width) / 2f), 0f, null)

        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            isAntiAlias = true
            // Size to fit inside the strip.
            textSize = (textH.toFloat() * 0.7f)
                .coerceAtMost(canvasW.toFloat() / data.length.coerceAtLeast(1) * 1.4f)
                .coerceAtLeast(8f)
        }
        val tw = tp.measureText(data)
        val tx = ((canvasW - tw) / 2f).coerceAtLeast(0f)
        // The baseline sits 85% of the way down the strip, capped to stay inside the bitmap.
        val ty = (barH + textH * 0.85f).coerceAtMost(h - 1f)
        cv.drawText(data, tx, ty, tp)
        return out
    }

    private fun renderBars(data: String, format: BarcodeFormat, widthPx: Int, heightPx: Int): Bitmap {
        return try {
            // Encoding at a 1x1 hint gives the minimal matrix, so each column is one module and
            // scaling is done here.
            val matrix = MultiFormatWriter().encode(data, format, 1, 1)
            // Read row 0 of the matrix and stretch each module to the full height,
            // scaled horizontally by a whole-pixel factor so the bars stay sharp.
            val srcW = matrix.width
            // Integer division floors the scale, e.g. 95 modules into 300 px gives 3 px per module
            // and 285 px of bars centered in 300.
            val scale = (widthPx / srcW).coerceAtLeast(1)
            val targetW = srcW * scale
            val totalW = maxOf(widthPx, targetW)
            val targetH = heightPx.coerceAtLeast(1)
            val xOff = ((totalW - targetW) / 2)
            val out = Bitmap.createBitmap(totalW, targetH, Bitmap.Config.ARGB_8888)
            out.eraseColor(Color.WHITE)
            // Draw the bars straight into the bitmap.
            val cv = Canvas(out)
            // Anti-aliasing and filtering are off so module edges land on whole pixels with no
            // grey fringes.
            val p = Paint().apply { color = Color.BLACK; isAntiAlias = false; isFilterBitmap = false }
            for (sx in 0 until srcW) {
                if (matrix.get(sx, 0)) {
                    val dx = (sx * scale + xOff).toFloat()
                    cv.drawRect(dx, 0f, dx + scale, targetH.toFloat(), p)
                }
            }
            out
        } catch (e: IllegalArgumentException) {
            throw e
        } catch (e: WriterException) {
            throw IllegalArgumentException(e.message, e)
        } catch (_: Throwable) {
            // Last-ditch fallback: blank canvas the right size.
            Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
            }
        }
    }
}
