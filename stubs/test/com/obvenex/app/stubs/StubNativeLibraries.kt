/*
 * Stand-ins for the printer SDK's two native libraries, which are not to be had here: Robolectric
 * shadows (registered in src/test/resources/robolectric.properties) that do the work in Java.
 * - libfimage: FImage.threshold binarises a bitmap, grey = red * R + green * G + the rest * B, cut at
 *   the middle; with alpha set, transparent dots count as paper (white).
 * - libzbcode: JzInt.encodeBarcode draws the barcode of a zint symbology as RGB dots, handing the
 *   encoding itself to zxing.
 */
package com.obvenex.app.stubs

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.prideza.fimage.FImage
import com.prideza.jzint.BitmapResult
import com.prideza.jzint.JzInt
import com.prideza.jzint.JzintSymbol
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FImage::class)
class StubFImageShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() = Unit

        @JvmStatic
        @Implementation
        fun threshold(bitmap: Bitmap, red: Float, green: Float, alpha: Boolean): Bitmap {
            val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            for (i in pixels.indices) {
                val p = pixels[i]
                var grey = red * Color.red(p) + green * Color.green(p) + (1 - red - green) * Color.blue(p)
                if (alpha) grey = 255 - (255 - grey) * Color.alpha(p) / 255f
                pixels[i] = if (grey < 128) Color.BLACK else Color.WHITE
            }
            out.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return out
        }
    }
}

@Implements(JzInt::class)
class StubJzIntShadow {
    companion object {
        // zint symbology numbers the SDK uses, and the zxing format that encodes each.
        private val FORMATS = mapOf(
            8 to BarcodeFormat.CODE_39, 13 to BarcodeFormat.EAN_13, 18 to BarcodeFormat.CODABAR,
            20 to BarcodeFormat.CODE_128, 25 to BarcodeFormat.CODE_93, 34 to BarcodeFormat.UPC_A,
            37 to BarcodeFormat.UPC_E, 58 to BarcodeFormat.QR_CODE, 89 to BarcodeFormat.ITF,
        )

        @JvmStatic
        @Implementation
        fun __staticInitializer__() = Unit

        /** Null, as the library gives, for a symbology it does not know or text it cannot encode. */
        @JvmStatic
        @Implementation
        fun encodeBarcode(sym: JzintSymbol, text: String): BitmapResult? {
            var format = FORMATS[sym.symbology] ?: return null
            if (format == BarcodeFormat.EAN_13 && text.length <= 8) format = BarcodeFormat.EAN_8
            val matrix = try {
                MultiFormatWriter().encode(text, format, 0, 0)
            } catch (e: Exception) {
                return null
            }
            val module = maxOf(1, Math.round(sym.scale))
            val rows = if (matrix.height > 1) matrix.height * module else maxOf(sym.height, 50)
            val width = matrix.width * module
            val colour = String(sym.fgcolour, Charsets.US_ASCII).take(6).toInt(16)
            val pixels = ByteArray(width * rows * 3) { -1 }
            for (y in 0 until rows) for (x in 0 until width) {
                if (!matrix.get(x / module, if (matrix.height > 1) y / module else 0)) continue
                val at = (y * width + x) * 3
                pixels[at] = (colour shr 16).toByte(); pixels[at + 1] = (colour shr 8).toByte(); pixels[at + 2] = colour.toByte()
            }
            return BitmapResult(width, rows, pixels)
        }
    }
}
