/*
 * Resizes an element while one of its edge handles is dragged. Drag amounts are summed into shared
 * pixel totals and divided by scale to get millimetres. Only the axis belonging to the grabbed
 * edge is applied to the snapshotted box. The start handler must run first to fill the snapshot
 * and zero the totals.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Drag handler for the four edge resize handles. Accumulates the gesture
 * deltas and converts them to millimetres. Anchor is the edge opposite the
 * one grabbed; size grows along the dragged direction.
 */
internal class EdgeHandleDragUpdate(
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
        // Both axes are converted, but each edge case below uses only one of them, so sideways
        // motion on a Top or Bottom handle has no effect.
        val dxMm = dx.element / scale
        val dyMm = dy.element / scale
        val (newX, newY, newW, newH) = when (cursor) {
            // Top moves y by dyMm and shrinks height by the same amount, keeping the bottom fixed:
            // start y 5, height 20 and dyMm -2 give y 3 and height 22. Bottom and Right change
            // only the size, and sizes are not clamped at zero.
            Cursor.Top -> Quadruple(sX.element, sY.element + dyMm, sW.element, sH.element - dyMm)
            Cursor.Bottom -> Quadruple(sX.element, sY.element, sW.element, sH.element + dyMm)
            Cursor.Left -> Quadruple(sX.element + dxMm, sY.element, sW.element - dxMm, sH.element)
            Cursor.Right -> Quadruple(sX.element, sY.element, sW.element + dxMm, sH.element)
            else -> Quadruple(sX.element, sY.element, sW.element, sH.element)
        }
        // onResize expects (id, x, y, w, h) — id first, bbox in order.
        onResize(element.id, newX, newY, newW, newH)
    }
}
