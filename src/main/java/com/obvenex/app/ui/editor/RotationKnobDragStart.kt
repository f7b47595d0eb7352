/*
 * Begins a rotation gesture by storing the element's current rotation and the angle, in degrees,
 * from the body center to the touch point. Both values go into shared refs that the rotation
 * update handler reads.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref
import kotlin.math.atan2

/**
 * Drag-start handler for the rotation knob: snapshots the starting element
 * rotation AND the initial touch angle around the element body center.
 * Subsequent drag events subtract this from the current touch angle to
 * derive a delta.
 */
internal class RotationKnobDragStart(
    private val px: Float,
    private val sizePx: Float,
    private val py: Float,
    private val startTouchAngle: Ref.DoubleRef,
    private val bodyCenterY: Float,
    private val bodyCenterX: Float,
    private val startElementRot: Ref.FloatRef,
    private val element: LabelElement,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The offset is local to the knob, so px and py minus half of sizePx bring it into the
        // body center's frame; e.g. px 100, sizePx 20 and offset.x 4 give knobCx 94.
        val knobCx = px - sizePx / 2f + offset.x
        val knobCy = py - sizePx / 2f + offset.y
        // The knob turns with the element, so its frame is rotated by the element's rotation:
        // adding it gives the angle on the canvas.
        startTouchAngle.element =
            Math.toDegrees(
                atan2((knobCy - bodyCenterY).toDouble(), (knobCx - bodyCenterX).toDouble()),
            ) + element.rotation
        startElementRot.element = element.rotation.toFloat()
    }
}
