/*
 * Copies the element's position and size into shared FloatRefs when an edge resize begins and
 * zeroes the drag accumulators. The edge update handler then computes every new box from this
 * fixed starting box.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/**
 * Drag-start handler for the edge resize handles: snapshots the element's
 * bbox at gesture-start and resets the accumulated deltas.
 */
internal class EdgeHandleDragStart(
    private val sX: Ref.FloatRef,
    private val element: LabelElement,
    private val sY: Ref.FloatRef,
    private val sW: Ref.FloatRef,
    private val sH: Ref.FloatRef,
    private val dx: Ref.FloatRef,
    private val dy: Ref.FloatRef,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        sX.element = element.xMm
        sY.element = element.yMm
        sW.element = element.widthMm
        sH.element = element.heightMm
        dx.element = 0f
        dy.element = 0f
    }
}
