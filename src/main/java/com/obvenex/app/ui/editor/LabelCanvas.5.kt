/*
 * Renders a round knob that the user drags around a label element's centre to rotate it. The knob
 * sits with its centre at (px, py) in canvas pixels. Each drag point is turned into canvas
 * coordinates and measured as an angle about the body centre. The change since drag start is added
 * to the element's rotation at that moment, and onRotate receives the new absolute value in
 * degrees.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Sets both the knob's touch area and, once converted to pixels, the half-size shift that centres
 * the knob on (px, py).
 */
private val HANDLE_SIZE_DP = 22.dp

/** Draggable knob that orbits [element]'s centre to rotate it. */
@Composable
private fun RotationKnob(
    px: Float,
    py: Float,
    element: LabelElement,
    onRotate: (id: String, cumulativeDeg: Float) -> Unit,
    bodyCenterX: Float,
    bodyCenterY: Float,
) {
    val density = LocalDensity.current
    val knobPx = with(density) { HANDLE_SIZE_DP.toPx() }
    Box(
        modifier = Modifier
            .absoluteOffset { IntOffset((px - knobPx / 2).roundToInt(), (py - knobPx / 2).roundToInt()) }
            .size(HANDLE_SIZE_DP)
            .pointerInput(element.id) {
                // These persist across gestures in this pointer scope, and onDragStart resets both
                // at the start of each drag.
                var startAngle = 0.0
                var startRotation = 0f
                detectDragGestures(
                    onDragStart = { offset ->
                        // Pointer positions are local to the knob; shift them into canvas space.
                        val dx = px - knobPx / 2 + offset.x - bodyCenterX
                        val dy = py - knobPx / 2 + offset.y - bodyCenterY
                        startAngle = atan2(dy.toDouble(), dx.toDouble())
                        startRotation = element.rotation
                    },
                    onDrag = { change, _ ->
                        val dx = px - knobPx / 2 + change.position.x - bodyCenterX
                        val dy = py - knobPx / 2 + change.position.y - bodyCenterY
                        val curAngle = atan2(dy.toDouble(), dx.toDouble())
                        val deltaAngle = ((curAngle - startAngle) * 180.0 / Math.PI).toFloat()
                        onRotate(element.id, startRotation + deltaAngle)
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The 20dp visible disc sits centred inside the 22dp touch box.
        Box(
            modifier = Modifier
                .size(20.dp)
                .clip(CircleShape)
                .background(Color(0xFFF97316))
                .border(BorderStroke(2.dp, Color.White), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Refresh,
                contentDescription = "rotate",
                modifier = Modifier.size(14.dp),
                tint = Color.White,
            )
        }
    }
}
