package com.obvenex.app.printer.render

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.obvenex.app.ui.model.Code2DType

/**
 * Two-dimensional code renderer. ZXing is used for QR Code, Data Matrix,
 * PDF-417 and Aztec.
 *
 * If encoding fails, a blank white bitmap is returned instead.
 */
object Code2DRenderer {
  /**
   * sizePx is used for both width and height; ZXing may return a matrix of another size, and the
   * bitmap takes the matrix size.
   */
  fun render(data: String, type: Code2DType, sizePx: Int): Bitmap {
    val format = when (type) {
      Code2DType.QR_CODE -> BarcodeFormat.QR_CODE
      Code2DType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
      Code2DType.PDF_417 -> BarcodeFormat.PDF_417
      Code2DType.AZTEC -> BarcodeFormat.AZTEC
    }

    try {
      val writer = MultiFormatWriter()
      // Sizes are clamped to 1 because the encoder rejects zero or negative dimensions.
      val matrix: BitMatrix = writer.encode(data, format, sizePx.coerceAtLeast(1), sizePx.coerceAtLeast(1))
      val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
      for (x in 0 until matrix.width) {
        for (y in 0 until matrix.height) {
          bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        }
      }
      return bitmap
    } catch (_: Throwable) {
      // Blank placeholder when the data cannot be encoded
      val bitmap = Bitmap.createBitmap(sizePx.coerceAtLeast(1), sizePx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
      bitmap.eraseColor(Color.WHITE)
      return bitmap
    }
  }
}
