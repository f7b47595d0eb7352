/*
 * Draws one barcode element for the label editor preview. The data is checked against the
 * symbology's rules, normalized, then rendered into a bitmap sized from the element's millimetre
 * dimensions. If checking, normalizing or rendering fails, a red message takes the bitmap's place.
 * Each of the three steps is cached with remember, so recomposition reruns it only when its keys
 * change.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Returns a hint when the data does not fit the symbology's rules, or null when it does.
private fun barcodeHelp(kind: BarcodeKind, data: String): String? = when (kind) {
    // Because && binds tighter than ||, the hint appears when the length is neither 12 nor 13, or
    // when any character is not a digit. For example, "590123412345" passes.
    BarcodeKind.Ean13 -> if (data.length != 12 && data.length != 13 || !data.all(Char::isDigit)) "EAN-13: 12 digits (app adds check) or 13" else null
    BarcodeKind.Ean8 -> if (data.length != 7 && data.length != 8 || !data.all(Char::isDigit)) "EAN-8: 7 digits (app adds check) or 8" else null
    BarcodeKind.UpcA -> if (data.length != 11 && data.length != 12 || !data.all(Char::isDigit)) "UPC-A: 11 digits (app adds check) or 12" else null
    BarcodeKind.UpcE -> if (data.length != 8 || !data.all(Char::isDigit)) "UPC-E needs 8 digits" else null
    // Empty data passes this check because its length 0 is even and all() is true on an empty
    // string. It is caught later by the blank check in RenderBarcode.
    BarcodeKind.ITF -> if (data.length % 2 != 0 || !data.all(Char::isDigit)) "ITF needs even number of digits" else null
    BarcodeKind.Code39 -> if (!data.all { it.isLetterOrDigit() || it in "-. \$/+%" }) "Code 39: only A-Z 0-9 - . space $ / + %" else null
    // Any Code 128 data is accepted here, so problems surface only as exceptions thrown during
    // bitmap generation.
    BarcodeKind.Code128 -> null
}

@Composable
private fun RenderBarcode(barcode: LabelElement.Barcode) {
    val density = LocalDensity.current
    // Bitmap size in dots (8 per mm); the height shrinks when the text line is shown below.
    val widthDots = with(density) { (barcode.widthMm * 8f).toDp().toPx().toInt() }.coerceAtLeast(20)
    val barcodeHeightDots = barcode.heightMm * 8f
    // A 15 mm height gives 120 dots, or 90 when the text line is shown.
    val heightDots = with(density) { (barcodeHeightDots * if (barcode.showText) 0.75f else 1f).toDp().toPx().toInt() }.coerceAtLeast(20)
    val help = remember(barcode.symbology, barcode.data) { barcodeHelp(barcode.symbology, barcode.data) }
    val normalizedData = remember(barcode.symbology, barcode.data) { normalizeBarcodeData(barcode.symbology, barcode.data) }
    // The result is a (bitmap, message) pair. A validation hint wins over everything else, and
    // blank data is rejected before generation is tried. Any exception becomes its message, or the
    // exception's simple class name when it has none.
    val bitmapResult = remember(normalizedData, barcode.symbology, widthDots, heightDots, help) {
        if (help != null) null to help
        else when {
            normalizedData.isBlank() -> null to "Empty barcode data"
            else -> runCatching { generateBitmap(normalizedData, barcode.symbology.toZxingFormat(), widthDots, heightDots) }
                .fold({ it to null }, { null to (it.message ?: it.javaClass.simpleName) })
        }
    }
    val bitmap = bitmapResult.first
    val error = bitmapResult.second

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (bitmap != null) {
            // FillBounds stretches the bitmap to fill the weighted slot, so its aspect ratio can
            // change.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "barcode",
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentScale = ContentScale.FillBounds,
            )
        } else {
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // The font is 0.18 of the barcode height in dots, at least 8. For example, 120
                // dots gives 21.6.
                Text(
                    text = error ?: "invalid barcode data",
                    modifier = Modifier.padding(4.dp),
                    color = Color(0xFFEF4444),
                    style = TextStyle(fontSize = (barcodeHeightDots * 0.18f).coerceAtLeast(8f).sp(density)),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (barcode.showText) {
            // Shows the normalized value rather than the raw input, with no line limit and visible
            // overflow.
            Text(
                text = normalizedData,
                color = Color.Black,
                style = TextStyle(fontSize = (barcodeHeightDots * 0.18f).coerceAtLeast(7f).sp(density), fontWeight = FontWeight.Normal),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible,
            )
        }
    }
}
