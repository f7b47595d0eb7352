/*
 * Draws a round handle for resizing a label element by dragging it. A 22dp touch box is centred on
 * a given screen-pixel point, with a small visible dot inside it. Drag movement is summed in
 * screen pixels and divided by scale to get label units. The new width and/or height are then sent
 * through onResize, with x and y left at their values from when the drag began. The cursor value
 * decides which of the two sizes the handle changes.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import kotlin.math.roundToInt

private val HANDLE_SIZE_DP = 22.dp  // touch area (larger than visual)

@Composable
private fun CornerHandle(
    px: Float,            // screen-px center X
    py: Float,            // screen-px center Y
    cursor: Cursor,
    element: LabelElement,
    scale: Float,
    onResize: (id: String, newX: Float, newY: Float,
               newW: Float?, newH: Float?) -> Unit
) {
    val density = LocalDensity.current
    // The box is positioned by its top-left corner, so half of this pixel size is subtracted to
    // centre it on px and py; at density 2 the size is 44px, and a centre of (100, 50) gives an
    // offset of (78, 28).
    val pxSize = with(density) { HANDLE_SIZE_DP.toPx() }
    Box(
        modifier = Modifier
            .absoluteOffset {
                IntOffset(
                    (px - pxSize / 2).roundToInt(),
                    (py - pxSize / 2).roundToInt()
                )
            }
            .size(HANDLE_SIZE_DP)
            .pointerInput(element.id, cursor) {
                // Element geometry (label units) when the drag began
                var startX = 0f
                var startY = 0f
                var startW = 0f
                var startH = 0f
                // Accumulated drag distance in screen px
                var dragX = 0f
                var dragY = 0f
                // Each drag step sends the start size plus the total drag, rather than adding the
                // step to the current element; for example, with startW 40, scale 2 and 30px
                // dragged right in total, newW is 55, and a size this handle does not change is
                // sent as null.
                detectDragGestures(
                    onDragStart = {
                        startX = element.x
                        startY = element.y
                        startW = element.width
                        startH = element.height
                        dragX = 0f
                        dragY = 0f
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragX += dragAmount.x
                        dragY += dragAmount.y
                        val dx = dragX / scale
                        val dy = dragY / scale
                        val resizesWidth = cursor == Cursor.ResizeW || cursor == Cursor.ResizeBoth
                        val resizesHeight = cursor == Cursor.ResizeH || cursor == Cursor.ResizeBoth
                        val newW = if (resizesWidth) startW + dx else null
                        val newH = if (resizesHeight) startH + dy else null
                        onResize(element.id, startX, startY, newW, newH)
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // This visible dot is only 10dp and is centred inside the larger touch box by
        // contentAlignment.
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(Color.White)
                .border(BorderStroke(1.5.dp, Color(0xFFF97316)), CircleShape)
        )
    }
}
