/*
 * Builds a TSPL print job that prints one bitmap on a label. buildJob converts the label size to
 * dots, then places the image. An image that fits is kept and centered, and a larger one is shrunk
 * into the area inside marginDots. A shared header (SIZE, GAP, DENSITY, SPEED, CLS) and a PRINT
 * footer wrap one of three bodies. These are cropped monochrome BITMAP strips, a zlib bitmap
 * written by TsplCompressedBitmap, or a PCX file from BitmapToPcx sent with DOWNLOAD and placed
 * with PUTPCX.
 */
package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.obvenex.app.data.settings.PrinterSettings
import java.io.ByteArrayOutputStream
import kotlin.math.min

/**
 * Builds a TSPL job: monochrome BITMAP strips, or with compressed bitmaps enabled a zlib mode-3
 * bitmap when supported, otherwise PUTPCX.
 */
object BitmapToTspl {

    /** Reserved print margin on each label edge (millimeters). */
    const val LABEL_MARGIN_MM = 1f

    /**
     * Prefer zlib-compressed bitmap (mode 3) when supported.
     * Set to false to always use the PCX fallback.
     */
    private const val USE_ZLIB_MODE3 = true

    /**
     * For example, at 8 dots/mm the margin is 8 dots, and it is never less than 1 dot.
     */
    fun marginDots(dotsPerMm: Float): Int =
        (LABEL_MARGIN_MM * dotsPerMm).toInt().coerceAtLeast(1)

    fun buildJob(
        bitmap: Bitmap,
        settings: PrinterSettings,
        copies: Int = 1,
        useDithering: Boolean = true,
    ): ByteArray {
        val wDots = (settings.labelWidthMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val hDots = (settings.labelHeightMm * settings.dotsPerMm).toInt().coerceAtLeast(8)

        val scaled: Bitmap
        val xOffset: Int
        val yOffset: Int

        // An image that fits uses the whole label with no margin. For example, a 300×200 image on
        // a 400×240-dot label gets offsets 50,20.
        if (bitmap.width <= wDots && bitmap.height <= hDots) {
            scaled = bitmap
            xOffset = (wDots - bitmap.width) / 2
            yOffset = (hDots - bitmap.height) / 2
        } else {
            val mPx = marginDots(settings.dotsPerMm)
            val maxW = (wDots - 2 * mPx).coerceAtLeast(8)
            val maxH = (hDots - 2 * mPx).coerceAtLeast(8)
            scaled = scaleToFit(bitmap, maxW, maxH)
            xOffset = mPx + (maxW - scaled.width) / 2
            yOffset = mPx + (maxH - scaled.height) / 2
        }

        val header = buildString {
            append("SIZE ${settings.labelWidthMm} mm, ${settings.labelHeightMm} mm\r\n")
            append("GAP ${settings.gapMm} mm, 0 mm\r\n")
            append("DENSITY ${settings.darkness}\r\n")
            append("SPEED ${ipsFromMmSec(settings.speedMmSec)}\r\n")
            append("CLS\r\n")
        }.toByteArray(Charsets.UTF_8)

        val footer = "PRINT 1,$copies\r\n".toByteArray(Charsets.UTF_8)

        // The raw BITMAP path is chosen whenever compressed bitmaps are off, even if zlib is
        // available.
        if (!settings.useCompressedBitmap) {
            return buildRawBitmapBody(scaled, xOffset, yOffset, header, footer)
        }

        if (USE_ZLIB_MODE3 && TsplCompressedBitmap.supportsZlibMode3()) {
            val out = ByteArrayOutputStream()
            out.write(header)
            TsplCompressedBitmap.write(out, scaled, xOffset, yOffset, 150)
            out.write(footer)
            return out.toByteArray()
        }

        // For example, 8 dots/mm × 25.4 = 203.2, which truncates to 203 dpi.
        val dpi = (settings.dotsPerMm * 25.4f).toInt().coerceAtLeast(72)
        val pcxData = BitmapToPcx.encode(scaled, threshold = 150, dpi = dpi)

        // The byte count tells the printer how many raw PCX bytes follow the comma. The CRLF after
        // those bytes ends the DOWNLOAD before PUTPCX places the file at the offsets.
        val downloadCmd = "DOWNLOAD \"P.PCX\",${pcxData.size},".toByteArray(Charsets.UTF_8)
        val crlf = "\r\n".toByteArray(Charsets.UTF_8)
        val putCmd = "PUTPCX $xOffset,$yOffset,\"P.PCX\"\r\n".toByteArray(Charsets.UTF_8)

        val totalSize = header.size + downloadCmd.size + pcxData.size + crlf.size +
                putCmd.size + footer.size

        // The parts are copied in order into an array sized to their total, so pos ends exactly at
        // the array length.
        val result = ByteArray(totalSize)
        var pos = 0
        System.arraycopy(header, 0, result, pos, header.size); pos += header.size
        System.arraycopy(downloadCmd, 0, result, pos, downloadCmd.size); pos += downloadCmd.size
        System.arraycopy(pcxData, 0, result, pos, pcxData.size); pos += pcxData.size
        System.arraycopy(crlf, 0, result, pos, crlf.size); pos += crlf.size
        System.arraycopy(putCmd, 0, result, pos, putCmd.size); pos += putCmd.size
        System.arraycopy(footer, 0, result, pos, footer.size)

        return result
    }

    private fun buildRawBitmapBody(
        scaled: Bitmap,
        xOffset: Int,
        yOffset: Int,
        header: ByteArray,
        footer: ByteArray,
    ): ByteArray {
        // Monochrome: find inked rows and columns, crop to them and send row strips
        val w = scaled.width
        val h = scaled.height
        val rowHasInk = BooleanArray(h)
        val pixelRow = IntArray(w)
        var minX = w
        var maxX = -1

        for (y in 0 until h) {
            scaled.getPixels(pixelRow, 0, w, 0, y, w, 1)
            var ink = false
            for (x in 0 until w) {
                val pixel = pixelRow[x]
                val gray = (Color.red(pixel) * 299 +
                        Color.green(pixel) * 587 +
                        Color.blue(pixel) * 114) / 1000
                // Ink detection counts gray below 200, but packing only prints gray below 150.
                // Pixels from 150 to 199 widen the crop and strips yet print white.
                if (gray < 200) {
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    ink = true
                }
            }
            rowHasInk[y] = ink
        }

        // With no inked pixel at all, the job still holds the header and footer, so it feeds one
        // blank label.
        if (maxX < 0) {
            val out = ByteArrayOutputStream()
            out.write(header)
            out.write(footer)
            return out.toByteArray()
        }

        // The left edge is rounded down to a byte boundary and the width up to whole bytes,
        // limited to the bitmap. For example, minX 13 and maxX 50 give cropLeft 8 and width 48,
        // covering columns 8–55.
        val cropLeft = (minX / 8) * 8
        val cropRight = maxX
        val cropWidth = ((cropRight - cropLeft + 8) / 8 * 8).coerceAtMost(w - cropLeft)
        val bytesPerRow = (cropWidth + 7) / 8

        val strips = mutableListOf<IntRange>()
        var stripStart = -1
        var stripEnd = -1
        // A strip ends only once more than 8 blank rows follow its last inked row. Shorter gaps
        // stay inside a strip as white rows. For example, ink in rows 0–3 closes strip 0..3 at row
        // 12.
        val gapThreshold = 8

        for (y in 0 until h) {
            if (rowHasInk[y]) {
                if (stripStart < 0) stripStart = y
                stripEnd = y
            } else {
                if (stripStart >= 0 && y - stripEnd > gapThreshold) {
                    strips.add(stripStart..stripEnd)
                    stripStart = -1
                }
            }
        }
        // A strip still open at the last row ends at its last inked row, so trailing blank rows
        // are not sent.
        if (stripStart >= 0) strips.add(stripStart..stripEnd)

        val out = ByteArrayOutputStream()
        out.write(header)
        val crlf = "\r\n".toByteArray(Charsets.UTF_8)

        for (strip in strips) {
            val stripH = strip.last - strip.first + 1
            val cropped = Bitmap.createBitmap(scaled, cropLeft, strip.first, cropWidth, stripH)
            val data = packBitmapThreshold(cropped)

            // Strip position is the label offset plus the crop origin. Mode 0 is followed directly
            // by the packed row bytes.
            val header2 = "BITMAP ${xOffset + cropLeft},${yOffset + strip.first},$bytesPerRow,$stripH,0,"
            out.write(header2.toByteArray(Charsets.UTF_8))
            out.write(data)
            out.write(crlf)
            // Each crop is written out before being recycled, so only one strip copy is kept in
            // memory at a time.
            cropped.recycle()
        }

        out.write(footer)
        return out.toByteArray()
    }

    /**
     * BITMAP bit 1 = white/no print; 0 = black/print.
     */
    private fun packBitmapThreshold(bmp: Bitmap): ByteArray {
        // Dark pixels set a bit MSB-first, and xor 0xFF then makes them 0 and everything else 1.
        // Padding bits past the width thus print white; for example, width 10 gives 2 bytes per
        // row with 6 white padding bits.
        val w = bmp.width
        val h = bmp.height
        val bytesPerRow = (w + 7) / 8
        val rowBytes = bytesPerRow
        val data = ByteArray(rowBytes * h)
        val pixels = IntArray(w * h)
        bmp.getPixels(pixels, 0, w, 0, 0, w, h)
        for (y in 0 until h) {
            for (bx in 0 until bytesPerRow) {
                var v = 0
                for (bit in 0 until 8) {
                    val x = bx * 8 + bit
                    if (x < w) {
                        val p = pixels[y * w + x]
                        val gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
                        if (gray < 150) v = v or (1 shl (7 - bit))
                    }
                }
                data[y * rowBytes + bx] = (v xor 0xFF).toByte()
            }
        }
        return data
    }

    private fun scaleToFit(src: Bitmap, maxW: Int, maxH: Int): Bitmap {
        val w = src.width
        val h = src.height
        if (w == 0 || h == 0) {
            val out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            out.eraseColor(Color.WHITE)
            return out
        }
        val s = min(maxW.toFloat() / w, maxH.toFloat() / h)
        val nw = (w * s).toInt().coerceAtLeast(1)
        val nh = (h * s).toInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888)
        out.eraseColor(Color.WHITE)
        val canvas = Canvas(out)
        // With filtering and anti-aliasing off, scaling samples the nearest pixels and adds no
        // gray edges for thresholding to turn into noise.
        val paint = Paint().apply {
            isFilterBitmap = false
            isAntiAlias = false
        }
        canvas.drawBitmap(src, null, Rect(0, 0, nw, nh), paint)
        return out
    }

    /**
     * Speed is converted by PrintSpeedMapping, because the SPEED command takes inches per second
     * while settings store mm/s.
     */
    private fun ipsFromMmSec(mmSec: Float): Int = PrintSpeedMapping.mmSecToIps(mmSec)

}
