/*
 * Renders a date stamp as black Compose text and turns barcode content into a black-and-white
 * bitmap through ZXing. RenderDate formats the current time with the element's pattern and sizes
 * its font from points. generateBitmap encodes content into a bit matrix and paints one bitmap
 * pixel per matrix cell, while the sp extension turns a pixel size into sp through the screen
 * density.
 */
package com.obvenex.app.ui.editor

import android.graphics.Bitmap
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ----------------------- Helpers --------------------------------------------

@Composable
private fun RenderDate(el: LabelElement.DateStamp) {
    val density = LocalDensity.current
    // Keyed only on the pattern, so the date is formatted once and stays fixed until the pattern
    // changes; an invalid pattern shows the raw pattern text instead.
    val text = remember(el.format) {
        try { SimpleDateFormat(el.format, Locale.getDefault()).format(Date()) }
        catch (_: Throwable) { el.format }
    }
    // Example: 10 pt gives 10 × 0.3528 × 8 = 28.224 px, while 2 pt gives 5.64 px and is raised to
    // 8.
    val style = TextStyle(
        // Points to millimetres (0.3528 mm/pt), scaled by 8 px per mm, at least 8 px
        fontSize = (el.fontSizePt * 0.3528f * 8f).coerceAtLeast(8f).sp(density),
        fontWeight = if (el.bold) FontWeight.Bold else FontWeight.Normal,
        fontStyle = if (el.italic) FontStyle.Italic else FontStyle.Normal,
        textDecoration = if (el.underline) TextDecoration.Underline else TextDecoration.None,
    )
    Text(
        text = text,
        style = style,
        modifier = Modifier.padding(2.dp),
        color = Color.Black,
        overflow = TextOverflow.Visible
    )
}

/**
 * The when has no else branch, so every BarcodeKind must have a case here.
 */
private fun BarcodeKind.toZxingFormat(): BarcodeFormat = when (this) {
    BarcodeKind.Ean13 -> BarcodeFormat.EAN_13
    BarcodeKind.Ean8 -> BarcodeFormat.EAN_8
    BarcodeKind.UpcA -> BarcodeFormat.UPC_A
    BarcodeKind.UpcE -> BarcodeFormat.UPC_E
    BarcodeKind.ITF -> BarcodeFormat.ITF
    BarcodeKind.Code39 -> BarcodeFormat.CODE_39
    BarcodeKind.Code128 -> BarcodeFormat.CODE_128
}

@Throws(WriterException::class)
private fun generateBitmap(
    content: String,
    format: BarcodeFormat,
    wPx: Int,
    hPx: Int,
    ec: String = "M"
): Bitmap {
    val writer = MultiFormatWriter()
    // A margin of 1 keeps the quiet zone small, so more of the wPx by hPx area goes to the code
    // itself.
    val hints = mutableMapOf<EncodeHintType, Any>(EncodeHintType.MARGIN to 1)
    if (format == BarcodeFormat.QR_CODE) {
        // Only QR codes get a level; any other ec value, including lowercase or empty, falls back
        // to M.
        val level = when (ec) {
            "H" -> ErrorCorrectionLevel.H
            "Q" -> ErrorCorrectionLevel.Q
            "L" -> ErrorCorrectionLevel.L
            else -> ErrorCorrectionLevel.M
        }
        hints[EncodeHintType.ERROR_CORRECTION] = level
    }
    val matrix: BitMatrix = writer.encode(content, format, wPx, hPx, hints)
    // Sized from the matrix rather than wPx and hPx, since ZXing can return a matrix larger than
    // requested.
    val bmp = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
        // Set cells become opaque black and all others opaque white, so the bitmap has no
        // transparent areas.
        bmp.setPixel(x, y, if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
    }
    return bmp
}

/**
 * Example: 28.224 px at density 2 gives 14.112 dp, which is 14.112 sp at font scale 1.
 */
private fun Float.sp(density: Density): TextUnit {
    return with(density) { this@sp.toDp().toSp() }
}
