/*
 * Draws one label element on a canvas where millimetre values are multiplied by a
 * pixels-per-millimetre scale. The element sits inside a larger container padded on every side by
 * a handle slack, with extra room above for a rotation knob, and the whole container is rotated
 * about the element's centre. A tap selects the element. A drag on an unlocked element turns
 * screen deltas back into canvas axes and reports an absolute millimetre position through onMove.
 * When the element is selected and unlocked, eight resize handles and a rotation knob are drawn in
 * container coordinates.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.obvenex.app.data.excel.DataRow
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.TableElement
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Padding around the element so that handles centred on its edges stay inside the rotated
 * container.
 */
private val HANDLE_SLACK_DP: Dp = 14.dp

// Places one label element on the canvas with its selection border,
// tap and drag gestures, and resize and rotation handles.
@Composable
private fun DraggableElement(
    element: LabelElement,
    isSelected: Boolean,
    scale: Float,
    canvasWidthMm: Float,
    stickerKey: String,
    onSelect: () -> Unit,
    onMove: (String, Float, Float) -> Unit,
    onResize: (String, Float, Float, Float, Float) -> Unit,
    onRotate: (String, Float) -> Unit,
    onAutoGrowText: (String, Float, Float) -> Unit,
    dataRow: DataRow?,
    tableData: TableElement?,
    borderPreset: BorderPreset
) {
    val density = LocalDensity.current

    // scale is pixels per millimetre; with xMm 10 and scale 8, xPx is 80.
    val xPx = element.xMm * scale
    val yPx = element.yMm * scale
    val wPx = element.widthMm * scale
    val hPx = element.heightMm * scale

    val handleSlackPx = with(density) { HANDLE_SLACK_DP.toPx() }   // 14dp
    // Raw pixels, not dp, reserved above the element for the rotation knob.
    val rotKnobOffsetPx = 36f
    // Worked: with a 100×50 px element and 42 px slack, the box is 184 px wide and 50+84+36 = 170
    // px high.
    val boxWPx = wPx + 2 * handleSlackPx
    val boxHPx = hPx + 2 * handleSlackPx + rotKnobOffsetPx
    val pivotX = handleSlackPx + wPx / 2f          // box 内旋转锚点 X（元素中心）
    val pivotY = handleSlackPx + rotKnobOffsetPx + hPx / 2f  // box 内旋转锚点 Y（元素中心）

    val containerModifier = Modifier
        .absoluteOffset {
            IntOffset(
                (xPx - handleSlackPx).roundToInt(),
                (yPx - handleSlackPx - rotKnobOffsetPx).roundToInt()
            )
        }
        .size(with(density) { boxWPx.toDp() }, with(density) { boxHPx.toDp() })
        .graphicsLayer {
            rotationZ = element.rotation
            // TransformOrigin takes fractions of the box, so the pivot is divided by the box size;
            // the example above gives 92/184 = 0.5 and 103/170 ≈ 0.61, which is the element
            // centre, not the box centre.
            transformOrigin = TransformOrigin(pivotX / boxWPx, pivotY / boxHPx)
        }

    val selectModifier = Modifier
        .absoluteOffset {
            // Places the element rectangle at the same padded spot the pivot and handle positions
            // assume.
            IntOffset(
                handleSlackPx.roundToInt(),
                (handleSlackPx + rotKnobOffsetPx).roundToInt()
            )
        }
        .size(with(density) { wPx.toDp() }, with(density) { hPx.toDp() })
        .clip(RoundedCornerShape(1.dp))
        .then(
            if (isSelected) {
                Modifier.border(
                    BorderStroke(1.5.dp, Color(0xFFF97316)),
                    RoundedCornerShape(1.dp)
                )
            } else {
                Modifier.border(
                    BorderStroke(0.5.dp, Color(0xFFE5E7EB)),
                    RoundedCornerShape(1.dp)
                )
            }
        )
        .pointerInput(element.id) {
            detectTapGestures(onTap = { _: Offset -> onSelect() })
        }

    val dragModifier = selectModifier
        .pointerInput(element.id, element.locked, element.rotation) {
            if (element.locked) return@pointerInput
            // Mutable boxes shared by the start and drag callbacks across one gesture.
            val startXMm = Ref.FloatRef()
            val startYMm = Ref.FloatRef()
            val accumDx = Ref.FloatRef()
            val accumDy = Ref.FloatRef()
            val rad = Math.toRadians(element.rotation.toDouble())
            val cosR = cos(rad).toFloat()
            val sinR = sin(rad).toFloat()

            // Each onMove carries start plus the total so far, not a step; at 90° (cos 0, sin 1) a
            // local +10 px x drag becomes canvas dy +10, which is +1.25 mm at scale 8.
            detectDragGestures(
                onDragStart = { _: Offset ->
                    onSelect()
                    startXMm.element = element.xMm
                    startYMm.element = element.yMm
                    accumDx.element = 0f
                    accumDy.element = 0f
                },
                onDrag = { change: PointerInputChange, dragAmount: Offset ->
                    change.consume()
                    // Drag deltas arrive in the rotated element space; turn them back into canvas space
                    accumDx.element += dragAmount.x * cosR - dragAmount.y * sinR
                    accumDy.element += dragAmount.x * sinR + dragAmount.y * cosR
                    onMove(
                        element.id,
                        startXMm.element + accumDx.element / scale,
                        startYMm.element + accumDy.element / scale
                    )
                }
            )
        }

    // Handles are emitted after the content box, so they draw above it and get touches first.
    Box(modifier = containerModifier, contentAlignment = Alignment.TopStart) {
        Box(modifier = dragModifier, contentAlignment = Alignment.TopStart) {
            ElementContent(
                element, stickerKey, scale, canvasWidthMm, onAutoGrowText,
                dataRow, tableData, borderPreset
            )
        }

        // Handles appear only for a selected, unlocked element, matching the drag guard.
        if (isSelected && !element.locked) {
            // Container coordinates of the element's right and bottom edges.
            val rightEdge = handleSlackPx + wPx
            val bottomEdge = handleSlackPx + rotKnobOffsetPx + hPx

            CornerHandle(
                handleSlackPx, handleSlackPx + rotKnobOffsetPx,
                Cursor.TopLeft, element, scale, onResize
            )
            CornerHandle(
                rightEdge, handleSlackPx + rotKnobOffsetPx,
                Cursor.TopRight, element, scale, onResize
            )
            CornerHandle(
                handleSlackPx, bottomEdge,
                Cursor.BottomLeft, element, scale, onResize
            )
            CornerHandle(
                rightEdge, bottomEdge,
                Cursor.BottomRight, element, scale, onResize
            )

            // pivotX and pivotY also serve as the edge midpoints for the side handles.
            EdgeHandle(pivotX, handleSlackPx + rotKnobOffsetPx, Cursor.Top, element, scale, onResize)
            EdgeHandle(pivotX, bottomEdge, Cursor.Bottom, element, scale, onResize)
            EdgeHandle(handleSlackPx, pivotY, Cursor.Left, element, scale, onResize)
            EdgeHandle(rightEdge, pivotY, Cursor.Right, element, scale, onResize)

            // The knob sits in the space above the element's top edge and is also passed the pivot
            // coordinates.
            RotationKnob(pivotX, handleSlackPx - 4f, element, onRotate, pivotX, pivotY)
        }
    }
}
