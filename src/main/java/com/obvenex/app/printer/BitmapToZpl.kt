package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.printer.encode.zpl.ZplBitmapPacker
import kotlin.math.min
import kotlin.text.Charsets

/**
 * Builds a single-label ZPL job with the image centered inside a fixed safe margin on the label.
 */
object BitmapToZpl {

    // Printable-area inset on each side, in dots.
    private const val SAFE_MARGIN_DOTS = 16

    fun buildJob(
        bitmap: Bitmap,
        settings: PrinterSettings,
        copies: Int = 1,
        useDithering: Boolean = true
    ): ByteArray {
        val labelWidthDots = (settings.labelWidthMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val labelHeightDots = (settings.labelHeightMm * settings.dotsPerMm).toInt().coerceAtLeast(8)

        // With labels narrower than 48 dots the margins swallow the label, so the inner area is
        // floored at 8 dots.
        val innerW = (labelWidthDots - 2 * SAFE_MARGIN_DOTS).coerceAtLeast(8)
        val innerH = (labelHeightDots - 2 * SAFE_MARGIN_DOTS).coerceAtLeast(8)

        // Aspect ratio is kept, so one dimension may be smaller than the inner area and is
        // centered by the offsets below.
        val scaled = scaleToFit(bitmap, innerW, innerH, useDithering)
        // Example: inner width 400 and scaled width 300 give x = 50 + 16 = 66.
        val x = (innerW - scaled.width) / 2 + SAFE_MARGIN_DOTS
        val y = (innerH - scaled.height) / 2 + SAFE_MARGIN_DOTS

        // Hand the Bitmap directly to ZplBitmapPacker, which packs it into GFA data.
        val gfa = ZplBitmapPacker.pack(scaled)

        // Emit the GFA data as uncompressed hex (no RLE).
        val asciiHex = gfa.hexString
        Log.i("BitmapToZpl", "NO-RLE MODE: emitting ${asciiHex.length} hex chars (" +
                "${asciiHex.length / 1024}KB)")

        val sb = StringBuilder()
        sb.append("^XA\r\n")
        sb.append("^PW${labelWidthDots}\r\n")
        sb.append("^LL${labelHeightDots}\r\n")
        sb.append("^LH0,0\r\n")
        sb.append("^FO${x},${y}\r\n")
        // Total and row byte counts come from the packer, so the hex length and these counts
        // always agree.
        sb.append("^GFA,${gfa.totalBytes},${gfa.totalBytes},${gfa.widthBytes},${asciiHex}\r\n")
        sb.append("^FS\r\n")
        // A single copy needs no quantity command.
        if (copies > 1) sb.append("^PQ${copies},0,0,N\r\n")
        sb.append("^XZ\r\n")

        // Only ASCII is emitted, so the byte count equals the character count.
        val job = sb.toString().toByteArray(Charsets.US_ASCII)

        // Diagnostic dump of the last-printed ZPL to a plain file. Only the
        // on-disk copy is truncated after the first 2 KB; the returned `job`
        // is NOT truncated. Best-effort: errors are ignored and don't break
        // printing.
        try {
            val docsDir = java.io.File("/storage/emulated/0/Documents/LabelForge")
            docsDir.mkdirs()
            val target = java.io.File(docsDir, "zpl-last.txt")
            // Cap the on-disk dump at 2 KB.
            val truncated = if (job.size > 2048) {
                // The dump cuts at 2048 bytes, which may fall in the middle of the hex data.
                String(job, 0, 2048, Charsets.US_ASCII) + "\n... [truncated, total ${job.size} bytes] ...\n"
            } else {
                String(job, Charsets.US_ASCII)
            }
            target.writeText(truncated)
            android.util.Log.i("BitmapToZpl", "Diagnostic dump written: ${target.absolutePath} (${job.size} bytes total)")
        } catch (t: Throwable) {
            // Ignored: the dump is optional.
        }
        return job
    }

    private fun scaleToFit(src: Bitmap, maxW: Int, maxH: Int, useDithering: Boolean): Bitmap {
        if (src.width == 0 || src.height == 0) {
            // An empty source becomes a blank white 8x8 bitmap so the job still has image data.
            return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.WHITE) }
        }
        val scale = min(maxW.toFloat() / src.width, maxH.toFloat() / src.height)
        // Tiny scales are floored at 1 pixel because createBitmap rejects zero sizes.
        val targetW = (src.width * scale).toInt().coerceAtLeast(1)
        val targetH = (src.height * scale).toInt().coerceAtLeast(1)

        val out = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        // Transparent areas of the source land on white rather than zero-valued pixels.
        out.eraseColor(android.graphics.Color.WHITE)
        val canvas = Canvas(out)
        val paint = Paint().apply {
            isDither = useDithering
            isFilterBitmap = true
        }
        canvas.drawBitmap(src, null, Rect(0, 0, targetW, targetH), paint)
        return out
    }
}
