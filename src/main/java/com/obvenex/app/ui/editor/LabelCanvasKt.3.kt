/*
 * Draws a serial-number label element in one of three display modes. RenderSerial builds the shown
 * string from the element's prefix and zero-padded counter, then draws it as text, as a barcode,
 * or as a barcode above text. SerialBarcode sizes a CODE_128 bitmap from the element's millimetre
 * dimensions and keeps it across recompositions; if generation fails, it shows a red error message
 * instead.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat

/* ──────────────────────────── Dispatch ───────────────────────── */

@Composable
private fun RenderSerial(serial: LabelElement.Serial) {
    val density = LocalDensity.current

    // Compute the current serial string: prefix + zero-padded number
    val numStr = serial.current.toString().padStart(serial.padding, '0')
    val fullStr = serial.prefix + numStr

    // For example, 10 pt gives 10 × 0.3528 × 8 ≈ 28.2, while 2 pt gives about 5.6 and is raised to
    // the floor of 8.
    val fontSizeSp = (serial.fontSizePt * 0.3528f * SerialMmToPx).coerceAtLeast(8f).sp(density)
    val textStyle = TextStyle(
        fontSize = fontSizeSp,
        fontWeight = if (serial.bold) FontWeight.Bold else FontWeight.Normal,
        fontStyle = if (serial.italic) FontStyle.Italic else FontStyle.Normal,
        textDecoration = if (serial.underline) TextDecoration.Underline else TextDecoration.None,
    )

    when (serial.displayMode) {
        SerialDisplayMode.TextOnly -> {
            // Visible overflow lets a long serial draw past the element's bounds instead of being
            // clipped or ellipsized.
            Text(
                text = fullStr,
                color = Color.Black,
                style = textStyle,
                overflow = TextOverflow.Visible,
                modifier = Modifier.padding(2.dp)
            )
        }
        SerialDisplayMode.BarcodeOnly -> {
            SerialBarcode(content = fullStr, serial = serial, occupyFull = true)
        }
        SerialDisplayMode.TextAndBarcode -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This is the only weighted child, so the barcode box takes all the height left
                // once the text below it is measured.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.75f),
                    contentAlignment = Alignment.Center
                ) {
                    SerialBarcode(content = fullStr, serial = serial, occupyFull = true)
                }
                Text(
                    text = fullStr,
                    color = Color.Black,
                    style = textStyle,
                    overflow = TextOverflow.Visible,
                    modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp)
                )
            }
        }
    }
}

@Composable
private fun SerialBarcode(content: String, serial: LabelElement.Serial, occupyFull: Boolean) {
    val density = LocalDensity.current
    // The value goes to dp and back to px in the same density, so it stays near widthMm × 8; for
    // example, 30 mm gives 240, and anything under 40 is raised to 40.
    val wPx = with(density) {
        (serial.widthMm * SerialMmToPx).toDp().toPx()
    }.toInt().coerceAtLeast(40)
    // Every mode except BarcodeOnly uses 0.75; for example, 20 mm high in TextAndBarcode gives 20
    // × 8 × 0.75 = 120 px, with a floor of 20.
    val hFraction = if (serial.displayMode == SerialDisplayMode.BarcodeOnly) 1f else 0.75f
    val hPx = with(density) {
        ((serial.heightMm * SerialMmToPx) * hFraction).toDp().toPx()
    }.toInt().coerceAtLeast(20)

    // The bitmap is rebuilt only when the string or pixel size changes, and runCatching turns any
    // generation error into null.
    val bitmap = remember(content, wPx, hPx) {
        runCatching { generateBitmap(content, BarcodeFormat.CODE_128, wPx, hPx) }.getOrNull()
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "serial barcode",
            modifier = (if (occupyFull) Modifier.fillMaxSize() else Modifier),
            contentScale = ContentScale.FillBounds
        )
    } else {
        Text(
            text = "(barcode error)",
            style = TextStyle(fontSize = (serial.heightMm * SerialMmToPx * 0.18f).coerceAtLeast(8f).sp(density)),
            color = Color(0xFFEF4444)
        )
    }
}

/**
 * Shared scale for font size, barcode width, barcode height and error-text size.
 */
private const val SerialMmToPx: Float = 8f
