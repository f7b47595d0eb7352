/*
 * Turns a bitmap into ^GFA hex data. pack reads one row at a time into a reused pixel buffer, and
 * isDark decides each pixel against a luminance threshold. Eight pixels fill one byte with the
 * leftmost pixel in the top bit, and each byte is appended as two uppercase hex digits.
 */
package com.obvenex.app.printer.encode.zpl

import android.graphics.Bitmap

/**
 * 将 Bitmap 打包为 ZPL 专用的 hex 格式（^GFA 内联数据）。
 *
 * 输出用于：
 *   ^GFA, totalBytes, totalBytes, widthBytes, hex data...
 *
 * hex 数据顺序：MSB（最高位在前）。
 */
object ZplBitmapPacker {

    data class Packed(
        val widthBytes: Int,
        val heightDots: Int,
        val totalBytes: Int,
        val hexString: String,
    )

    fun pack(bitmap: Bitmap, threshold: Int = 128): Packed {
        val w = bitmap.width
        val h = bitmap.height
        /**
         * Rows are padded to whole bytes: 10 pixels need 2 bytes, and the 6 bits past the right
         * edge stay 0, which prints nothing.
         */
        val bytesPerLine = (w + 7) / 8
        val totalBytes = bytesPerLine * h

        val sb = StringBuilder(totalBytes * 2)
        val pixelBuf = IntArray(w)

        for (y in 0 until h) {
            bitmap.getPixels(pixelBuf, 0, w, 0, y, w, 1)
            for (byteIdx in 0 until bytesPerLine) {
                var b = 0
                for (bit in 0 until 8) {
                    val x = byteIdx * 8 + bit
                    if (x < w && isDark(pixelBuf[x], threshold)) {
                        b = b or (1 shl (7 - bit))
                    }
                }
                sb.append("%02X".format(b))
            }
        }

        return Packed(
            widthBytes = bytesPerLine,
            heightDots = h,
            totalBytes = totalBytes,
            hexString = sb.toString(),
        )
    }

    private fun isDark(argb: Int, threshold: Int): Boolean {
        val a = (argb shr 24) and 0xFF
        // Pixels with alpha under 128 count as light whatever their colour.
        if (a < 128) return false
        val r = (argb shr 16) and 0xFF
        val g = (argb shr 8) and 0xFF
        val b = argb and 0xFF
        // Integer luminance uses 299/587/114 weights. Mid-grey 128,128,128 gives 128, which is not
        // below the default threshold and so stays unprinted.
        val luminance = (299 * r + 587 * g + 114 * b) / 1000
        return luminance < threshold
    }
}
