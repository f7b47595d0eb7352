package com.obvenex.app.printer

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import kotlin.text.Charsets

/**
 * Emits bitmaps as zlib-compressed (mode 3) TSPL `BITMAP` blocks.
 */
object TsplCompressedBitmap {

    /** ≤ ~18 KB of raw packed bits per BITMAP block — the target window. */
    private const val MAX_DOTS_PER_STRIP = 147456  // = 18 KB * 8

    /**
     * Name of the currently connected printer. Used as the default for
     * [supportsZlibMode3] when a caller doesn't pass a name.
     */
    @Volatile
    var connectedPrinterName: String? = null

    /** Models whose name marks them as not supporting BITMAP mode 3 (zlib). */
    private val NO_ZLIB_MODE3_MODELS = listOf("Y468")

    /**
     * Whether mode 3 (zlib) is allowed for [printerName], which defaults to
     * [connectedPrinterName]. A null name is treated as capable; only a name
     * containing one of [NO_ZLIB_MODE3_MODELS] (ignoring case) disables it.
     */
    fun supportsZlibMode3(
        printerName: String? = connectedPrinterName
    ): Boolean {
        // An unknown printer name defaults to zlib being allowed.
        if (printerName == null) return true
        return NO_ZLIB_MODE3_MODELS.none { printerName.contains(it, ignoreCase = true) }
    }

    /**
     * Emit [bmp] as TSPL BITMAP blocks at label dot position ([x],[y]), row-major
     * packed bits (MSB first, 8 dots per byte), strip height capped so each block
     * carries ~18 KB raw. Each strip is zlib-compressed (mode 3).
     */
    fun write(
        out: ByteArrayOutputStream,
        bmp: Bitmap,
        x: Int,
        y: Int,
        threshold: Int = 150
    ) {
        val w = bmp.width
        val h = bmp.height
        // An empty bitmap writes nothing.
        if (w <= 0 || h <= 0) return
        val bpr = (w + 7) / 8
        // Rows per strip keep each block at or below MAX_DOTS_PER_STRIP; for a 400-dot width bpr
        // is 50, so 147456 / 400 = 368 rows. Very wide bitmaps still get at least one row.
        val stripH = (MAX_DOTS_PER_STRIP / (bpr * 8)).coerceAtLeast(1)

        var yOff = 0
        while (yOff < h) {
            val rows = minOf(stripH, h - yOff)
            val bits = ByteArray(bpr * rows)
            val px = IntArray(w * rows)
            // Only the current strip's pixels are read, keeping memory near one strip.
            bmp.getPixels(px, 0, w, 0, yOff, w, rows)
            for (r in 0 until rows) {
                val rowBase = r * bpr
                val pxBase = r * w
                for (col in 0 until w) {
                    if (isBlack(px[pxBase + col], threshold)) {
                        // Bit 7 of each byte is the leftmost dot: col 9 sets 0x40 in byte 1 of the
                        // row. Padding bits in the last byte stay 0.
                        bits[rowBase + (col shr 3)] =
                            (bits[rowBase + (col shr 3)].toInt() or (0x80 ushr (col and 7))).toByte()
                    }
                }
            }
            val z = deflate(bits)
            // Header gives width in bytes, row count, mode 3 and the compressed length, followed
            // directly by the data.
            out.write("BITMAP $x,${y + yOff},$bpr,$rows,3,${z.size},".toByteArray(Charsets.US_ASCII))
            out.write(z)
            // CRLF ends each BITMAP command.
            out.write(CRLF)
            yOff += rows
        }
    }

    private val CRLF = "\r\n".toByteArray(Charsets.US_ASCII)

    /**
     * Loops until the deflater has finished so output larger than the buffer is fully drained;
     * end() frees the native resources.
     */
    private fun deflate(data: ByteArray): ByteArray {
        val d = Deflater(Deflater.BEST_COMPRESSION)
        d.setInput(data)
        d.finish()
        val out = ByteArrayOutputStream(data.size / 4 + 64)
        val buf = ByteArray(8192)
        while (!d.finished()) {
            val n = d.deflate(buf)
            out.write(buf, 0, n)
        }
        d.end()
        return out.toByteArray()
    }

    private fun isBlack(argb: Int, threshold: Int): Boolean {
        val alpha = (argb ushr 24) and 0xFF
        // Mostly transparent pixels are always white, whatever their colour.
        if (alpha < 128) return false
        val r = (argb shr 16) and 0xFF
        val g = (argb shr 8) and 0xFF
        val b = argb and 0xFF
        // Integer luma with weights 0.299/0.587/0.114; pure red gives 76, black below the default
        // threshold of 150.
        val luma = (r * 299 + g * 587 + b * 114) / 1000
        return luma < threshold
    }
}
