/*
 * Builds a CPCL print job that draws one bitmap on a label. buildJob turns the label size from
 * PrinterSettings into dots, scales the image to fit inside a fixed margin and centers it there.
 * It then packs the image with ZplBitmapPacker and wraps that hex data in CPCL text commands, sent
 * as ASCII bytes.
 */
package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.printer.encode.zpl.ZplBitmapPacker
import kotlin.math.min

/**
 * CPCL EG bitmap job. The image is scaled to fit inside a fixed margin and centered on the label.
 */
object BitmapToCpcl {

    /**
     * Margin kept on every edge. For example, a 50 mm label at 8 dots/mm is 400 dots wide, which
     * leaves 368 dots for the image.
     */
    private const val SAFE_MARGIN_DOTS = 16

    fun buildJob(
        bitmap: Bitmap,
        settings: PrinterSettings,
        copies: Int = 1,
        useDithering: Boolean = true,
    ): ByteArray {
        val wDots = (settings.labelWidthMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val hDots = (settings.labelHeightMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val maxW = (wDots - 2 * SAFE_MARGIN_DOTS).coerceAtLeast(8)
        val maxH = (hDots - 2 * SAFE_MARGIN_DOTS).coerceAtLeast(8)
        val scaled = scaleToFit(bitmap, maxW, maxH)
        // Both offsets count from the label edge, so a scaled width of 368 in a 368-dot area gives
        // x = 16.
        val x = (maxW - scaled.width) / 2 + SAFE_MARGIN_DOTS
        val y = (maxH - scaled.height) / 2 + SAFE_MARGIN_DOTS

        val pack = ZplBitmapPacker.pack(scaled)
        val sb = StringBuilder()
        // Label height in dots and copy count
        sb.append("! 0 200 200 $hDots $copies\r\n")
        sb.append("PAGE-WIDTH $wDots\r\n")
        sb.append("GAP-SENSE\r\n")
        sb.append("BAR-SENSE 0\r\n")
        sb.append("EG ${pack.widthBytes} ${pack.heightDots} $x $y ${pack.hexString}\r\n")
        sb.append("FORM\r\n")
        sb.append("PRINT\r\n")
        return sb.toString().toByteArray(Charsets.US_ASCII)
    }

    private fun scaleToFit(src: Bitmap, maxW: Int, maxH: Int): Bitmap {
        val w = src.width
        val h = src.height
        // A source with zero width or height becomes a blank white 8×8 image, so the scale factor
        // never divides by zero.
        if (w == 0 || h == 0) {
            val out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            out.eraseColor(Color.WHITE)
            return out
        }
        // The smaller ratio keeps the aspect ratio and can also enlarge the image. For example,
        // 100×50 into 368×200 gives s = 3.68 and a 368×184 result.
        val s = min(maxW.toFloat() / w, maxH.toFloat() / h)
        val nw = (w * s).toInt().coerceAtLeast(1)
        val nh = (h * s).toInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888)
        out.eraseColor(Color.WHITE)
        Canvas(out).drawBitmap(
            src, null, Rect(0, 0, nw, nh), Paint(),
        )
        return out
    }
}
