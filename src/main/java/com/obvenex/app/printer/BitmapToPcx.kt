package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

/**
 * Converts a Bitmap to monochrome PCX format for TSPL PUTPCX command.
 */
object BitmapToPcx {

    /**
     * Encodes a Bitmap into a monochrome PCX file byte array.
     * @param bmp Source bitmap (any size)
     * @param threshold Grayscale threshold: pixels darker than this = black (printed)
     * @param dpi Resolution for PCX header
     * @return PCX file bytes ready to send via DOWNLOAD command
     */
    fun encode(bmp: Bitmap, threshold: Int = 150, dpi: Int = 203): ByteArray {
        val width = bmp.width
        val height = bmp.height

        // Bytes per scanline (monochrome = 1 bit per pixel, padded to even)
        var bytesPerLine = (width + 7) / 8
        // PCX scanlines must have an even byte count, e.g. width 100 gives 13 bytes, padded to 14.
        if (bytesPerLine % 2 != 0) bytesPerLine++

        val out = ByteArrayOutputStream(height * bytesPerLine + 128)

        // === PCX Header (128 bytes) ===
        val header = ByteArray(128)
        header[0] = 0x0A           // Manufacturer: PCX
        header[1] = 0x03           // Version
        header[2] = 0x01           // Encoding: RLE
        header[3] = 0x01           // Bits per pixel: 1 (monochrome)

        // Xmin, Ymin (bytes 4-7)
        writeLE16(header, 4, 0)
        writeLE16(header, 6, 0)
        // Xmax, Ymax (bytes 8-11)
        writeLE16(header, 8, width - 1)
        // Xmax and Ymax are inclusive, so they are the size minus one.
        writeLE16(header, 10, height - 1)
        // Horizontal/Vertical DPI (bytes 12-15)
        writeLE16(header, 12, dpi)
        writeLE16(header, 14, dpi)

        // Color map (bytes 16-63): first entry white, second black
        header[16] = 0xFF.toByte(); header[17] = 0xFF.toByte(); header[18] = 0xFF.toByte()
        header[19] = 0x00; header[20] = 0x00; header[21] = 0x00

        header[64] = 0x00          // Reserved
        header[65] = 0x01          // Number of color planes
        writeLE16(header, 66, bytesPerLine)  // Bytes per scan line
        writeLE16(header, 68, 0x01)         // Palette type
        // Bytes 70-127: padding (zeros)

        out.write(header)

        // === RLE-encoded scanline data ===
        // Buffer format: 1 bit per pixel, 1=white, 0=black (printed)
        val scanline = ByteArray(bytesPerLine)
        val pixels = IntArray(width)

        for (y in 0 until height) {
            // Fill scanline with white (0xFF)
            scanline.fill(0xFF.toByte())

            bmp.getPixels(pixels, 0, width, 0, y, width, 1)

            for (x in 0 until width) {
                val p = pixels[x]
                // Integer luma with weights 299/587/114 over 1000 gives gray in 0..255.
                val gray = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
                if (gray < threshold) {
                    // Black pixel = clear bit in scanline (printed)
                    scanline[x ushr 3] = (scanline[x ushr 3].toInt() and (1 shl (7 - (x and 7))).inv()).toByte()
                }
            }

            rleEncodeScanline(scanline, bytesPerLine, out)
        }

        return out.toByteArray()
    }

    /** RLE encode one scanline into the output stream */
    private fun rleEncodeScanline(scanline: ByteArray, length: Int, out: ByteArrayOutputStream) {
        var i = 0
        while (i < length) {
            val value = scanline[i].toInt() and 0xFF
            var runLen = 1
            // Runs are capped at 63 because the count has to fit in the low six bits of a 0xC0
            // marker byte.
            while (i + runLen < length && (scanline[i + runLen].toInt() and 0xFF) == value && runLen < 63) {
                runLen++
            }
            // A lone byte with both top bits set would read as a run marker, so it is written as a
            // run of one.
            if (runLen == 1 && (value and 0xC0) != 0xC0) {
                out.write(value)
            } else {
                out.write(0xC0 or runLen)
                out.write(value)
            }
            i += runLen
        }
    }

    /** Write a 16-bit value in little-endian format at the given offset */
    private fun writeLE16(arr: ByteArray, offset: Int, value: Int) {
        arr[offset] = (value and 0xFF).toByte()
        arr[offset + 1] = ((value shr 8) and 0xFF).toByte()
    }
}
