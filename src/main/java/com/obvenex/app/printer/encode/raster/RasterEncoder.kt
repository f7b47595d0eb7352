/*
 * Renders a print job onto a white bitmap sized from its millimetre dimensions, then packs it into
 * 1-bit rows behind a small binary header. encode builds the canvas and draws only Image commands
 * through compositeImage. It reads the canvas back row by row, using isDark to decide each dot. It
 * emits "PBLR", then width, height and copies as 16-bit little-endian values, then the rows.
 */
package com.obvenex.app.printer.encode.raster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.ir.PrintJob
import java.io.ByteArrayOutputStream

/**
 * @property dotsPerMm Rendering resolution in dots per millimetre; defaults to 8 (~203 dpi).
 */
class RasterEncoder(private val dotsPerMm: Float = 8f) : PrintEncoder {

    override val language = PrinterLanguage.Raster
    override val capabilities = EncoderCapabilities.RASTER

    override fun encode(job: PrintJob): ByteArray {
        // The product is truncated to whole dots, so 50.9 mm at 8 dots/mm gives 407 dots. The
        // floor of 1 keeps createBitmap from receiving a zero or negative size.
        val widthDots = (job.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightDots = (job.heightMm * dotsPerMm).toInt().coerceAtLeast(1)

        val canvasBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint()
        for (command in job.commands) {
            if (command is PrintCommand.Image) compositeImage(canvas, paint, command)
        }

        // Bit-pack into 1bpp MSB-first, 1=black.
        val widthBytes = (widthDots + 7) / 8
        val pixelData = ByteArray(widthBytes * heightDots)
        val row = IntArray(widthDots)
        for (y in 0 until heightDots) {
            canvasBitmap.getPixels(row, 0, widthDots, 0, y, widthDots, 1)
            val rowBase = y * widthBytes
            for (byteX in 0 until widthBytes) {
                var byte = 0
                for (bit in 0 until 8) {
                    val x = byteX * 8 + bit
                    val black = x < widthDots && isDark(row[x])
                    // Bit 0 is the leftmost pixel and maps to mask 0x80.
                    if (black) byte = byte or (1 shl (7 - bit))
                }
                pixelData[rowBase + byteX] = byte.toByte()
            }
        }

        val out = ByteArrayOutputStream()
        out.write("PBLR".toByteArray(Charsets.US_ASCII))
        // Only the low 16 bits are written, so dimensions above 65535 wrap.
        writeLE16(out, widthDots)
        writeLE16(out, heightDots)
        writeLE16(out, job.copies)
        out.write(pixelData)
        return out.toByteArray()
    }

    private fun compositeImage(canvas: Canvas, paint: Paint, image: PrintCommand.Image) {
        val left = image.xMm * dotsPerMm
        val top = image.yMm * dotsPerMm
        if (image.rotationDeg == 0) {
            canvas.drawBitmap(image.bitmap, left, top, paint)
            return
        }
        // The bitmap is rotated about its own centre before it is shifted, so its centre stays
        // where the unrotated image's centre would be.
        val matrix = Matrix().apply {
            postRotate(
                image.rotationDeg.toFloat(),
                image.bitmap.width / 2f,
                image.bitmap.height / 2f,
            )
            postTranslate(left, top)
        }
        canvas.drawBitmap(image.bitmap, matrix, paint)
    }

    /** Treats transparent as white; luminance < 128 counts as a black dot. */
    private fun isDark(argb: Int): Boolean {
        // Alpha below 128 counts as white, so 0x7F000000 is not dark.
        if ((argb ushr 24) < 128) return false
        val r = (argb ushr 16) and 0xFF
        val g = (argb ushr 8) and 0xFF
        val b = argb and 0xFF
        // Integer weights give pure grey 128 a luma of 128, which is not dark, while grey 127 is
        // dark.
        return (299 * r + 587 * g + 114 * b) / 1000 < 128
    }

    private fun writeLE16(out: ByteArrayOutputStream, value: Int) {
        out.write(value and 0xFF)
        out.write((value ushr 8) and 0xFF)
    }
}
