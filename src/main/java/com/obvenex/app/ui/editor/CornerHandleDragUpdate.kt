/*
 * Resizes an element while a corner handle is dragged. Each drag amount is added to shared pixel
 * totals, the totals are divided by scale to get millimetres, and a new box is built from the box
 * snapshotted at drag start. The start handler must run first, since it fills that snapshot and
 * zeroes the totals.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Drag handler for the corner resize handle. Accumulates the gesture deltas,
 * converts them to millimetres and resizes from the snapshotted bbox.
 * Anchor is the corner OPPOSITE the grabbed one.
 */
internal class CornerHandleDragUpdate(
    private val dx: Ref.FloatRef,
    private val dy: Ref.FloatRef,
    private val scale: Float,
    private val cursor: Cursor,
    private val sX: Ref.FloatRef,
    private val sY: Ref.FloatRef,
    private val sW: Ref.FloatRef,
    private val sH: Ref.FloatRef,
    private val onResize: (String, Float, Float, Float, Float) -> Unit,
    private val element: LabelElement,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        dx.element += dragAmount.x
        dy.element += dragAmount.y
        // The whole total is converted on every event, so the new box depends only on the snapshot
        // and the net drag; e.g. 30 px at scale 10 px per mm gives 3 mm.
        val dxMm = dx.element / scale
        val dyMm = dy.element / scale
        val (newX, newY, newW, newH) = when (cursor) {
            // The grabbed corner follows the finger while the opposite corner stays put: for
            // TopLeft with start x 10, width 40 and dxMm 3, x becomes 13 and width 37, so the
            // right edge stays at 50. Sizes are not clamped, so dragging past the opposite corner
            // gives a negative width or height.
            Cursor.TopLeft -> Quadruple(sX.element + dxMm, sY.element + dyMm, sW.element - dxMm, sH.element - dyMm)
            Cursor.TopRight -> Quadruple(sX.element, sY.element + dyMm, sW.element + dxMm, sH.element - dyMm)
            Cursor.BottomLeft -> Quadruple(sX.element + dxMm, sY.element, sW.element - dxMm, sH.element + dyMm)
            Cursor.BottomRight -> Quadruple(sX.element, sY.element, sW.element + dxMm, sH.element + dyMm)
            else -> Quadruple(sX.element, sY.element, sW.element, sH.element)
        }
        // onResize expects (id, x, y, w, h) — id first, bbox in order.
        onResize(element.id, newX, newY, newW, newH)
    }
}
