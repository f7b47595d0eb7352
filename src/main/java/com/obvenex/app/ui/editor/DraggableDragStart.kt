/*
 * Starts a move gesture by selecting the element, recording its position in shared FloatRefs and
 * zeroing the pixel accumulators. The drag update handler reads these values to place the element
 * relative to that start.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/** Draggable: drag start — select, snapshot starting position + reset accumulators. */
internal class DraggableDragStart(
    private val onSelect: () -> Unit,
    private val startX: Ref.FloatRef,
    private val element: LabelElement,
    private val startY: Ref.FloatRef,
    private val accDx: Ref.FloatRef,
    private val accDy: Ref.FloatRef,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect()
        startX.element = element.xMm
        startY.element = element.yMm
        accDx.element = 0f
        accDy.element = 0f
    }
}
