/*
 * Draws a label's text element on the editor canvas and prepares barcode data. RenderText turns
 * the element's point size and style flags into a Compose TextStyle. It measures the text against
 * the room left before the canvas's right edge and reports a larger size through onAutoGrowText
 * when the text outgrows its box. It then draws the text aligned inside a full-size Box. The
 * barcode helpers append an EAN-13, EAN-8 or UPC-A check digit only when the data is all digits
 * and exactly one digit short.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun RenderText(
    text: LabelElement.Text,
    scale: Float,
    canvasWidthMm: Float,
    onAutoGrowText: (String, Float, Float) -> Unit
) {
    val density = LocalDensity.current
    val context = androidx.compose.ui.platform.LocalContext.current
    // pt → mm: points are 1/72". 1pt = 0.3528mm, then 8 px per mm, converted to sp.
    val fontSize = with(density) { (text.fontSizePt * 0.3528f * 8f).toSp() }
    val weight = if (text.bold) FontWeight.Bold else FontWeight.Normal
    val style2 = if (text.italic) FontStyle.Italic else FontStyle.Normal
    val decoration = if (text.underline) TextDecoration.Underline else TextDecoration.None
    val composeFamily = canvasFontFamilyFor(context, text.fontFamily)

    val baseStyle = TextStyle(
        fontSize = fontSize, fontWeight = weight, fontStyle = style2,
        fontFamily = composeFamily,
        textDecoration = decoration,
    )

    // Auto-grow: measure the text with Compose's TextMeasurer against the width
    // left between the element's x position and the canvas edge.
    val measurer = androidx.compose.ui.text.rememberTextMeasurer()
    // Available width never drops below 5mm, even when the element sits at or past the canvas
    // edge; at scale 8 that floor is 40 px. The final coerceAtLeast(1) keeps the width constraint
    // positive if the scale makes the product zero or negative.
    val avail = ((canvasWidthMm - text.xMm).coerceAtLeast(5f) * scale).toInt().coerceAtLeast(1)
    // Measurement is cached and redone only when a key changes. Alignment is not a key because
    // baseStyle does not carry it.
    val measured = androidx.compose.runtime.remember(
        text.text, text.fontSizePt, text.bold, text.italic, text.underline, text.fontFamily, avail
    ) {
        measurer.measure(
            androidx.compose.ui.text.AnnotatedString(text.text),
            baseStyle,
            constraints = androidx.compose.ui.unit.Constraints(maxWidth = avail)
        )
    }
    // mm the measured text occupies, plus a 2mm allowance.
    val neededWidthMm = measured.size.width / scale + 2f
    // Sizes are converted from pixels back to mm by dividing by scale. At scale 8, a measurement
    // of 200 × 60 px needs 27mm × 9.5mm.
    val neededHeightMm = measured.size.height / scale + 2f

    // Propagate the measured needs to the parent data model whenever
    // they exceed the element's currently allocated size — grow width OR height.
    androidx.compose.runtime.LaunchedEffect(text.id, text.text, text.fontSizePt, text.bold, text.italic) {
        // The 0.5mm tolerance stops small measuring differences from triggering an update. The
        // element is only ever grown here, never shrunk.
        if (neededWidthMm > text.widthMm + 0.5f || neededHeightMm > text.heightMm + 0.5f) {
            onAutoGrowText(text.id, neededWidthMm, neededHeightMm)
        }
    }

    // Map the element's horizontal alignment onto Compose's text alignment.
    val composeAlign = when (text.align) {
        TextAlign.Left -> androidx.compose.ui.text.style.TextAlign.Start
        TextAlign.Center -> androidx.compose.ui.text.style.TextAlign.Center
        TextAlign.Right -> androidx.compose.ui.text.style.TextAlign.End
    }
    val style = baseStyle.copy(textAlign = composeAlign)
    // Pick the alignment of the bounding Box from the element's horizontal
    // alignment and its top/middle/bottom vertical alignment.
    val alignmentInBox: Alignment =
        when (text.verticalAlign) {
            com.obvenex.app.ui.model.VerticalAlign.Top -> when (text.align) {
                TextAlign.Left -> Alignment.TopStart
                TextAlign.Center -> Alignment.TopCenter
                TextAlign.Right -> Alignment.TopEnd
            }
            com.obvenex.app.ui.model.VerticalAlign.Middle -> when (text.align) {
                TextAlign.Left -> Alignment.CenterStart
                TextAlign.Center -> Alignment.Center
                TextAlign.Right -> Alignment.CenterEnd
            }
            com.obvenex.app.ui.model.VerticalAlign.Bottom -> when (text.align) {
                TextAlign.Left -> Alignment.BottomStart
                TextAlign.Center -> Alignment.BottomCenter
                TextAlign.Right -> Alignment.BottomEnd
            }
        }
    // The Box fills the element's area, so its contentAlignment is what places the text by both
    // alignments.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = alignmentInBox,
    ) {
        // The text soft-wraps at the box width, and any overflow is drawn rather than clipped.
        Text(
            text = text.text,
            modifier = Modifier.padding(2.dp),
            color = androidx.compose.ui.graphics.Color.Black,
            style = style,
            overflow = TextOverflow.Visible,
            softWrap = true,
        )
    }
}

// EAN check digits. Append a check digit if the supplied data is the
// "missing-check" form (twelve digits for EAN-13, seven for EAN-8, eleven
// for UPC-A); otherwise return the input unchanged so an already-complete
// code keeps the user's exact digits.
private fun normalizeBarcodeData(kind: BarcodeKind, data: String): String {
    return when (kind) {
        // Data of any other length, or with a non-digit character, passes through untouched. A
        // full 13-digit code is kept even if its last digit is not a valid check.
        BarcodeKind.Ean13 ->
            if (data.length == 12 && data.all { it.isDigit() }) data + ean13Check(data) else data
        BarcodeKind.Ean8 ->
            if (data.length == 7 && data.all { it.isDigit() }) data + ean8Check(data) else data
        BarcodeKind.UpcA ->
            if (data.length == 11 && data.all { it.isDigit() }) data + upcACheck(data) else data
        else -> data
    }
}

private fun ean13Check(digits12: String): Char {
    // Standard EAN-13: weights 1,3,1,3,… from the LEFT.
    val sum = digits12.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 1 else 3) }.sum()
    // The outer % 10 turns a remainder of 0 into check digit 0 rather than 10. Example: for
    // 123456789012, the sum is 26 + 3 × 22 = 92, so the check digit is 8.
    return ((10 - (sum % 10)) % 10).digitToChar()
}

private fun ean8Check(digits7: String): Char {
    // EAN-8: weights 3,1,3,1,… from the LEFT.
    val sum = digits7.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 3 else 1) }.sum()
    // Seven digits with the first weighted 3 means the appended check digit's own position carries
    // weight 1.
    return ((10 - (sum % 10)) % 10).digitToChar()
}

private fun upcACheck(digits11: String): Char {
    // UPC-A: weights 3,1,3,1,… from the LEFT.
    val sum = digits11.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 3 else 1) }.sum()
    // UPC-A uses the same weighting as EAN-8, starting with weight 3 on the first of the eleven
    // digits.
    return ((10 - (sum % 10)) % 10).digitToChar()
}
