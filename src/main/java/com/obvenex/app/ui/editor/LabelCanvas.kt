/*
 * Draws millimetre rulers for the label editor, one along the width and one along the height. Each
 * ruler divides its canvas length by the label size in millimetres, draws a tick per whole
 * millimetre, and writes a number beside every tenth tick. Both rulers share the same tick
 * lengths, colours and 8sp label size.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/** Horizontal ruler with millimetre ticks. */
@Composable
private fun HorizontalRuler(mm: Float, widthDp: Dp, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    // LocalDensity can only be read in composable scope, so the 8sp label size is converted to
    // pixels here, outside the draw lambda.
    val rulerLabelSizePx = with(density) { 8.sp.toPx() }
    Canvas(modifier = modifier
        .width(widthDp)
        .background(Color(0xFFEFEFEF))) {
        // mm must be positive, or pxPerMm is not finite. For example, mm = 62.5 on a 250px canvas
        // gives 4px per mm; mmInt is 62, so the leftover half millimetre gets no tick.
        val pxPerMm = size.width / mm
        val mmInt = mm.toInt()
        for (i in 0..mmInt) {
            val x = i * pxPerMm
            val isMajor = i % 10 == 0
            val isMinor = i % 5 == 0
            // Major is tested first because every multiple of 10 is also a multiple of 5.
            val tickH = when {
                isMajor -> 7f
                isMinor -> 5f
                else -> 3f
            }
            drawLine(
                color = Color(0xFF555555),
                start = Offset(x, size.height - tickH),
                end = Offset(x, size.height),
                strokeWidth = 1f,
            )
        }
        // numeric labels at major ticks
        drawContext.canvas.nativeCanvas.apply {
            val paint = android.graphics.Paint().apply {
                color = android.graphics.Color.argb(255, 80, 80, 80)
                textSize = rulerLabelSizePx
                isAntiAlias = true
            }
            // The baseline sits at the label height, so the text runs along the ruler's top edge.
            // At 4px per mm, the "10" label starts at x = 42.
            for (i in 0..mmInt step 10) {
                if (i != 0) drawText("$i", i * pxPerMm + 2, rulerLabelSizePx, paint)
            }
        }
    }
}

/** Vertical ruler with millimetre ticks. */
@Composable
private fun VerticalRuler(mm: Float, heightDp: Dp, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val rulerLabelSizePx = with(density) { 8.sp.toPx() }
    Canvas(modifier = modifier
        .height(heightDp)
        .background(Color(0xFFEFEFEF))) {
        // Uses the same scaling as the horizontal ruler, but along the height.
        val pxPerMm = size.height / mm
        val mmInt = mm.toInt()
        for (i in 0..mmInt) {
            val y = i * pxPerMm
            val isMajor = i % 10 == 0
            val isMinor = i % 5 == 0
            val tickW = when {
                isMajor -> 7f
                isMinor -> 5f
                else -> 3f
            }
            drawLine(
                color = Color(0xFF555555),
                start = Offset(size.width - tickW, y),
                end = Offset(size.width, y),
                strokeWidth = 1f,
            )
        }
        // numeric labels at major ticks
        drawContext.canvas.nativeCanvas.apply {
            val paint = android.graphics.Paint().apply {
                color = android.graphics.Color.argb(255, 80, 80, 80)
                textSize = rulerLabelSizePx
                isAntiAlias = true
            }
            for (i in 0..mmInt step 10) {
                // Adding the label height to the tick position puts the baseline below the tick,
                // so the digits sit just under their mark.
                if (i != 0) drawText("$i", 2f, i * pxPerMm + rulerLabelSizePx - 1, paint)
            }
        }
    }
}
