/*
 * Moves an element during a drag. Each pixel delta is rotated by the given cosine and sine and
 * added to shared totals. The element is then placed at its snapshotted start plus the totals
 * divided by scale.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

/**
 * Drag update: rotate each gesture delta by the element's rotation
 * (cosR/sinR), accumulate it and move the element from its snapshotted
 * start position by the accumulated amount in millimetres.
 */
internal class DraggableDragUpdate(
    private val cosR: Float,
    private val sinR: Float,
    private val accDx: Ref.FloatRef,
    private val accDy: Ref.FloatRef,
    private val onMove: (String, Float, Float) -> Unit,
    private val element: LabelElement,
    private val startX: Ref.FloatRef,
    private val scale: Float,
    private val startY: Ref.FloatRef,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        // This is a plain 2D rotation of the delta; with cosR 0 and sinR 1, a drag of (5, 0)
        // becomes (0, 5). Only the sum is kept, so the position is recomputed from start plus
        // total on every event.
        val localDx = dragAmount.x * cosR - dragAmount.y * sinR
        val localDy = dragAmount.x * sinR + dragAmount.y * cosR
        accDx.element += localDx
        accDy.element += localDy
        onMove(element.id, startX.element + accDx.element / scale, startY.element + accDy.element / scale)
    }
}
