package com.obvenex.app.printer.encode.tspl

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Packs a bitmap into 1-bit-per-pixel, MSB-first rows, where **1 = white and 0 = black**.
 */
object BitmapPacker {

    /**
     * @property widthBytes Bytes per row (`ceil(width / 8)`).
     * @property heightDots Number of rows.
     * @property bytes      Packed pixel data, row-major.
     */
    data class Packed(val widthBytes: Int, val heightDots: Int, val bytes: ByteArray)

    /**
     * Output polarity is the inverse of RasterEncoder: here a set bit means white.
     */
    fun pack(bitmap: Bitmap, threshold: Int = 128): Packed {
        val width = bitmap.width
        val height = bitmap.height
        val widthBytes = (width + 7) / 8
        /**
         * Presized to the exact output length, widthBytes × height.
         */
        val out = ByteArrayOutputStream(widthBytes * height)
        val row = IntArray(width)

        for (y in 0 until height) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1)
            for (byteX in 0 until widthBytes) {
                var byte = 0
                for (bit in 0 until 8) {
                    val x = byteX * 8 + bit
                    // A missing pixel off the right edge pads with white (bit = 0 would be black,
                    // so we default those bits to 1 = white).
                    val white = x >= width || !isDark(row[x], threshold)
                    if (white) byte = byte or (1 shl (7 - bit))
                }
                out.write(byte)
            }
        }
        return Packed(widthBytes, height, out.toByteArray())
    }

    /** True when a pixel is "ink" and should print black. Transparent pixels are treated as white. */
    private fun isDark(argb: Int, threshold: Int): Boolean {
        val alpha = (argb ushr 24) and 0xFF
        if (alpha < 128) return false // transparent -> blank label stock stays white
        val r = (argb ushr 16) and 0xFF
        val g = (argb ushr 8) and 0xFF
        val b = argb and 0xFF
        // Weights sum to 1000, so luma stays in 0..255; white gives 255.
        val luma = (299 * r + 587 * g + 114 * b) / 1000
        // Strictly below the threshold is black, so threshold 0 yields all white and 256 makes
        // every opaque pixel black.
        return luma < threshold
    }
}
