/*
 * Rotates an element while the knob is dragged. On each event it measures the touch angle around
 * the body center and adds the change since drag start to the snapshotted rotation. The start
 * handler must have filled both refs first.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import kotlin.math.atan2

/**
 * Drag handler for the rotation knob. Compares the current touch angle
 * (computed from `change.position` minus the body center) against the
 * snapshotted start angle, then sets rotation to the start rotation plus
 * the difference in degrees.
 */
internal class RotationKnobDragUpdate(
    private val px: Float,
    private val sizePx: Float,
    private val py: Float,
    private val bodyCenterY: Float,
    private val bodyCenterX: Float,
    private val onRotate: (String, Float) -> Unit,
    private val element: LabelElement,
    private val startElementRot: Ref.FloatRef,
    private val startTouchAngle: Ref.DoubleRef,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        // This uses change.position rather than dragAmount, so each event computes an absolute
        // angle in the same frame the start handler used.
        val knobCx = px - sizePx / 2f + change.position.x
        val knobCy = py - sizePx / 2f + change.position.y
        // Compose's y axis grows downward, so an increasing angle means the touch has moved
        // clockwise on screen. The position is in the element's rotated frame, so the element's
        // current rotation is added to give the angle on the canvas; in that frame the touch stays
        // near the knob, so atan2's jump at -180/180 is never crossed.
        val currentAngle =
            Math.toDegrees(
                atan2((knobCy - bodyCenterY).toDouble(), (knobCx - bodyCenterX).toDouble()),
            ) + element.rotation
        val delta = currentAngle - startTouchAngle.element
        onRotate(element.id, startElementRot.element + delta.toFloat())
    }
}
