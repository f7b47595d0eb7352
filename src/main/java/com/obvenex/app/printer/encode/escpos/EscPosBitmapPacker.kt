package com.obvenex.app.printer.encode.escpos

import android.graphics.Bitmap

/**
 * Converts an Android [Bitmap] to a 1-bit monochrome byte array in ESC/POS
 * raster graphics format (GS v 0).
 *
 * Format:
 *   - Width padded to multiple of 8 (bytes per row = ceil(width / 8))
 *   - MSB = leftmost pixel; 1 = black, 0 = white
 *   - Rows are packed sequentially
 */
object EscPosBitmapPacker {

    data class Packed(
        val widthBytes: Int,
        val heightDots: Int,
        val bytes: ByteArray,
    )

    fun pack(bitmap: Bitmap, threshold: Int = 128): Packed {
        val w = bitmap.width
        val h = bitmap.height
        val bytesPerRow = (w + 7) / 8
        val bytes = ByteArray(bytesPerRow * h)
        val pixels = IntArray(w)

        for (y in 0 until h) {
            bitmap.getPixels(pixels, 0, w, 0, y, w, 1)
            val rowBase = y * bytesPerRow
            for (xByte in 0 until bytesPerRow) {
                var b = 0
                for (bit in 0 until 8) {
                    val x = xByte * 8 + bit
                    val dark = x < w && isDark(pixels[x], threshold)
                    if (dark) b = b or (1 shl (7 - bit))
                }
                bytes[rowBase + xByte] = b.toByte()
            }
        }

        return Packed(widthBytes = bytesPerRow, heightDots = h, bytes = bytes)
    }

    private fun isDark(argb: Int, threshold: Int): Boolean {
        val a = (argb shr 24) and 0xFF
        if (a < 128) return false
        val r = (argb shr 16) and 0xFF
        val g = (argb shr 8) and 0xFF
        val b = argb and 0xFF
        val luminance = (r * 299 + g * 587 + b * 114) / 1000
        return luminance < threshold
    }
}
