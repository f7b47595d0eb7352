/*
 * Draws a draggable resize handle for one label element on the editor canvas. Each drag event
 * turns the summed pixel distance into millimetres using the scale. It then moves only the edges
 * named by the cursor and reports the new box through onResize as position plus size.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// Edge handle: a small draggable circle placed on a label edge that resizes the element
// when dragged.

private val HANDLE_SIZE_DP = 22.dp

/**
 * px and py are the handle's centre in canvas pixels; scale is pixels per millimetre, since drag
 * pixels are divided by it.
 */
@Composable
private fun EdgeHandle(
    px: Float,
    py: Float,
    cursor: Cursor,
    element: LabelElement,
    scale: Float,
    onResize: (String, xmm: Float, ymm: Float, widthMm: Float, heightMm: Float) -> Unit,
) {
    val density = LocalDensity.current
    // Half the touch target in pixels, subtracted from px and py so the handle is centred on that
    // point.
    val handleHalf = with(density) { HANDLE_SIZE_DP.toPx() / 2f }

    // Keyed on element id and cursor, so the drag detector restarts when the handle is used for
    // another element or edge.
    Box(
        modifier = Modifier
            .absoluteOffset { IntOffset((px - handleHalf).roundToInt(), (py - handleHalf).roundToInt()) }
            .size(HANDLE_SIZE_DP)
            .pointerInput(element.id, cursor) {
                // Start edges are kept in millimetres; drag distance is accumulated in pixels.
                var startLeft = 0f; var startTop = 0f; var startRight = 0f; var startBottom = 0f
                // Drag is summed from the start, so every update is measured from the original
                // edges.
                var dragX = 0f; var dragY = 0f
                // Example: with scale 4, x 10 mm and width 30 mm, dragging the E handle 20 px
                // right gives dx 5 and right edge 45, so onResize gets width 35.
                detectDragGestures(
                    onDragStart = {
                        startLeft = element.xmm
                        startTop = element.ymm
                        startRight = element.xmm + element.widthMm
                        startBottom = element.ymm + element.heightMm
                        dragX = 0f; dragY = 0f
                    },
                    onDrag = { _: PointerInputChange, drag: Offset ->
                        dragX += drag.x; dragY += drag.y
                        val dx = dragX / scale; val dy = dragY / scale
                        var nl = startLeft; var nt = startTop; var nr = startRight; var nb = startBottom
                        when (cursor) {
                            // Corner cursors move two edges and side cursors move one, leaving the
                            // opposite edges fixed.
                            Cursor.Nw -> { nl = startLeft + dx; nt = startTop + dy }
                            Cursor.Ne -> { nr = startRight + dx; nt = startTop + dy }
                            Cursor.Sw -> { nl = startLeft + dx; nb = startBottom + dy }
                            Cursor.Se -> { nr = startRight + dx; nb = startBottom + dy }
                            Cursor.N -> { nt = startTop + dy }
                            Cursor.S -> { nb = startBottom + dy }
                            Cursor.W -> { nl = startLeft + dx }
                            Cursor.E -> { nr = startRight + dx }
                            // Move changes no edge, yet onResize is still called with the
                            // unchanged box.
                            Cursor.Move -> {}
                        }
                        onResize(element.id, nl, nt, nr - nl, nb - nt)
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The visible dot is smaller than the 22 dp touch area and sits centred in it.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(Color.White)
                .border(BorderStroke(1.dp, Color(0xFFF97316)), CircleShape),
        )
    }
}
