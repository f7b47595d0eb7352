package com.obvenex.app.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.obvenex.app.data.excel.DataRow
import com.obvenex.app.data.placeholder.PlaceholderEngine
import com.obvenex.app.printer.render.BorderBitmapRenderer
import com.obvenex.app.ui.editor2.inspector.StickerLibraryData
import com.obvenex.app.ui.model.AppFonts
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.model.LineStyleV2
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.model.TableElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/*
 * Draws the label editor surface: the label size is turned into a canvas size in mm, and that size
 * is converted to dp through the zoom-scaled pixels per mm. The layout puts a spacer and the
 * horizontal ruler on top, then the vertical ruler beside a white, clipped canvas box that holds
 * one DraggableElement per element. Extra per-element data (sticker asset keys, tables, border
 * presets) comes from a Hilt-provided store's state and is matched by element id. User actions go
 * back to the caller only through the callbacks, and a background tap clears the selection.
 */


private val HANDLE_SIZE_DP = 22.dp
private val HANDLE_SLACK_DP = 14.dp
private val ROTATION_DIST_PX = 36f

/**
 * LabelCanvas — vẽ thước đo và các element của nhãn:
 *  - [zoom] là multiplier: 1f = 100 %, 2f = 200 %...
 *  - [pxPerMm] được scale theo zoom: pxPerMmEff = pxPerMm * zoom
 *  - Nhãn tròn dùng cạnh ngắn hơn cho cả chiều rộng lẫn chiều cao
 *
 * Đơn vị px trong element là "mm × pxPerMmEff" — giữ nguyên model, render scale theo zoom.
 */
@Composable
fun LabelCanvas(
    elements: List<LabelElement>,
    selectedId: String?,
    widthMm: Float,
    heightMm: Float,
    isCircle: Boolean = false,
    zoom: Float = 1f,                            // 1f = 100 %, 2f = 200 %
    onSelect: (String?) -> Unit = {},
    onMove: (String, Float, Float) -> Unit = { _, _, _ -> },
    onResize: (String, Float, Float, Float, Float) -> Unit = { _, _, _, _, _ -> },
    onRotate: (String, Float) -> Unit = { _, _ -> },
    onAutoGrowText: (String, Float, Float) -> Unit = { _, _, _ -> },
    pxPerMm: Float = 8f,
    dataRow: DataRow? = null,
    modifier: Modifier = Modifier,
    onGestureStart: () -> Unit = {},
) {
    // Effective px per mm = base * zoom
    val effPxPerMm = pxPerMm * zoom
    // For a circle label of 50 × 30 mm both sides become 30 mm, so the canvas is square and
    // CircleShape draws a true circle. A rectangular label keeps 50 × 30.
    val canvasWidthMm  = if (isCircle) minOf(widthMm, heightMm) else widthMm
    val canvasHeightMm = if (isCircle) minOf(widthMm, heightMm) else heightMm

    // The mm size times effPxPerMm gives pixels, which are then turned into dp with the current
    // density, so the box covers exactly that many pixels. For example, 50 mm at pxPerMm 8 and
    // zoom 2 gives 800 px, which is 400 dp at density 2.
    val canvasWidthDp  = with(LocalDensity.current) { (canvasWidthMm  * effPxPerMm).toDp() }
    val canvasHeightDp = with(LocalDensity.current) { (canvasHeightMm * effPxPerMm).toDp() }

    // The same shape feeds both clip and border, so the grey outline follows the edge where
    // content is cut off, including the round edge of circle labels.
    val shape = if (isCircle) CircleShape else RoundedCornerShape(2.dp)

    // Extended element store — for sticker asset lookup.
    val elementStore: ExtendedElementStore =
        androidx.hilt.navigation.compose.hiltViewModel<ExtendedElementStoreHolder>().store
    // Collecting the store's state as Compose state makes the canvas recompose on every new
    // emission. This keeps the sticker, table and border lookups below in step with the store. An
    // element id with no entry yields a null sticker key, a null table and the Sharp preset.
    val extendedState by elementStore.state.collectAsState()

    // ── Ruler sizes ───────────────────────────────────────────────────────────
    // Horizontal ruler height and vertical ruler width (in dp).
    val rulerThickness = 18.dp
    // Outer container: horizontal ruler on top, then vertical ruler + canvas.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Horizontal ruler (top) ────────────────────────────────────────────
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Corner spacer so vertical ruler sits beside horizontal ruler.
            Spacer(Modifier.size(rulerThickness))
            // This ruler gets the same mm length and dp length as the canvas box, so its marks
            // line up with the box. The spacer of rulerThickness before it shifts it right by the
            // width of the vertical ruler.
            HorizontalRuler(
                mm = canvasWidthMm,
                widthDp = canvasWidthDp,
                modifier = Modifier.height(rulerThickness),
            )
        }

        // ── Body row: vertical ruler + canvas ──────────────────────────────
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Vertical ruler (left)
            VerticalRuler(
                mm = canvasHeightMm,
                // Vertical ruler must match canvas display height (after zoom).
                heightDp = canvasHeightDp,
                modifier = Modifier.width(rulerThickness),
            )

            // ── Canvas box ──────────────────────────────────────────────────────
            Box(
                modifier = Modifier
                    .width(canvasWidthDp)
                    .height(canvasHeightDp)
                    .clip(shape)
                    .background(Color.White)
                    .border(BorderStroke(1.dp, Color(0xFFE5E7EB)), shape)
                    .pointerInput(Unit) {
                        // tap vào background → bỏ chọn
                        detectTapGestures(onTap = { onSelect(null) })
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                // Box stacks its children in call order, so elements later in the list are drawn
                // over earlier ones. Each element is marked selected only when its id equals
                // selectedId, so a null selectedId selects nothing. onSelect is wrapped to pass
                // that element's id, while the move, resize, rotate and auto-grow callbacks are
                // handed through unchanged. Every element gets the zoomed effPxPerMm and the
                // canvas width after the circle adjustment.
                elements.forEach { el ->
                    DraggableElement(
                        element = el,
                        isSelected = el.id == selectedId,
                        // pxPerMm scaling cho render ở mọi zoom factor.
                        scale = effPxPerMm,
                        canvasWidthMm = canvasWidthMm,
                        stickerKey = extendedState.stickers[el.id]?.assetKey,
                        onSelect = { onSelect(el.id) },
                        onMove = onMove,
                        onResize = onResize,
                        onRotate = onRotate,
                        onAutoGrowText = onAutoGrowText,
                        dataRow = dataRow,
                        tableData = extendedState.tables[el.id],
                        // Pass border preset (default Sharp).
                        borderPreset = extendedState.borderPreset[el.id]
                            ?: com.obvenex.app.ui.model.BorderPreset.Sharp,
                        onGestureStart = onGestureStart,
                    )
                }
            }
        }
    }
}

/*
 * Draws millimetre rulers for the label editor, one along the width and one along the height. Each
 * ruler divides its canvas length by the label size in millimetres, draws a tick per whole
 * millimetre, and writes a number beside every tenth tick. Both rulers share the same tick
 * lengths, colours and 8sp label size.
 */


/** Horizontal ruler with millimetre ticks. */
@Composable
private fun HorizontalRuler(mm: Float, widthDp: Dp, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    // LocalDensity can only be read in composable scope, so the 8sp label size is converted to
    // pixels here, outside the draw lambda.
    val rulerLabelSizePx = with(density) { 8.sp.toPx() }
    Canvas(modifier = modifier
        .width(widthDp)
        .background(Color(0xFFEFEFEF))) {
        // mm must be positive, or pxPerMm is not finite. For example, mm = 62.5 on a 250px canvas
        // gives 4px per mm; mmInt is 62, so the leftover half millimetre gets no tick.
        val pxPerMm = size.width / mm
        val mmInt = mm.toInt()
        for (i in 0..mmInt) {
            val x = i * pxPerMm
            val isMajor = i % 10 == 0
            val isMinor = i % 5 == 0
            // Major is tested first because every multiple of 10 is also a multiple of 5.
            val tickH = when {
                isMajor -> 7f
                isMinor -> 5f
                else -> 3f
            }
            drawLine(
                color = Color(0xFF555555),
                start = Offset(x, size.height - tickH),
                end = Offset(x, size.height),
                strokeWidth = 1f,
            )
        }
        // numeric labels at major ticks
        drawContext.canvas.nativeCanvas.apply {
            val paint = android.graphics.Paint().apply {
                color = android.graphics.Color.argb(255, 80, 80, 80)
                textSize = rulerLabelSizePx
                isAntiAlias = true
            }
            // The baseline sits at the label height, so the text runs along the ruler's top edge.
            // At 4px per mm, the "10" label starts at x = 42.
            for (i in 0..mmInt step 10) {
                if (i != 0) drawText("$i", i * pxPerMm + 2, rulerLabelSizePx, paint)
            }
        }
    }
}

/** Vertical ruler with millimetre ticks. */
@Composable
private fun VerticalRuler(mm: Float, heightDp: Dp, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val rulerLabelSizePx = with(density) { 8.sp.toPx() }
    Canvas(modifier = modifier
        .height(heightDp)
        .background(Color(0xFFEFEFEF))) {
        // Uses the same scaling as the horizontal ruler, but along the height.
        val pxPerMm = size.height / mm
        val mmInt = mm.toInt()
        for (i in 0..mmInt) {
            val y = i * pxPerMm
            val isMajor = i % 10 == 0
            val isMinor = i % 5 == 0
            val tickW = when {
                isMajor -> 7f
                isMinor -> 5f
                else -> 3f
            }
            drawLine(
                color = Color(0xFF555555),
                start = Offset(size.width - tickW, y),
                end = Offset(size.width, y),
                strokeWidth = 1f,
            )
        }
        // numeric labels at major ticks
        drawContext.canvas.nativeCanvas.apply {
            val paint = android.graphics.Paint().apply {
                color = android.graphics.Color.argb(255, 80, 80, 80)
                textSize = rulerLabelSizePx
                isAntiAlias = true
            }
            for (i in 0..mmInt step 10) {
                // Adding the label height to the tick position puts the baseline below the tick,
                // so the digits sit just under their mark.
                if (i != 0) drawText("$i", 2f, i * pxPerMm + rulerLabelSizePx - 1, paint)
            }
        }
    }
}

/*
 * Draws one label element on a canvas where millimetre values are multiplied by a
 * pixels-per-millimetre scale. The element sits inside a larger container padded on every side by
 * a handle slack, with extra room above for a rotation knob, and the whole container is rotated
 * about the element's centre. A tap selects the element. A drag on an unlocked element turns
 * screen deltas back into canvas axes and reports an absolute millimetre position through onMove.
 * When the element is selected and unlocked, eight resize handles and a rotation knob are drawn in
 * container coordinates.
 */


/**
 * Padding around the element so that handles centred on its edges stay inside the rotated
 * container.
 */

// Places one label element on the canvas with its selection border,
// tap and drag gestures, and resize and rotation handles.
@Composable
private fun DraggableElement(
    element: LabelElement,
    isSelected: Boolean,
    scale: Float,
    canvasWidthMm: Float,
    stickerKey: String?,
    onSelect: () -> Unit,
    onMove: (String, Float, Float) -> Unit,
    onResize: (String, Float, Float, Float, Float) -> Unit,
    onRotate: (String, Float) -> Unit,
    onAutoGrowText: (String, Float, Float) -> Unit,
    dataRow: DataRow?,
    tableData: TableElement?,
    borderPreset: BorderPreset,
    onGestureStart: () -> Unit,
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
            rotationZ = element.rotation.toFloat()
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

    // Keyed by what the gesture reads once, not by the position and size, so a drag is not
    // restarted (and lost) by its own moves; the start position is read from the latest element.
    val latest by rememberUpdatedState(element)
    val dragModifier = selectModifier
        .pointerInput(element.id, element.locked, element.rotation, scale) {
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
                    onGestureStart()
                    onSelect()
                    startXMm.element = latest.xMm
                    startYMm.element = latest.yMm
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
                Cursor.TopLeft, element, scale, onResize, onGestureStart
            )
            CornerHandle(
                rightEdge, handleSlackPx + rotKnobOffsetPx,
                Cursor.TopRight, element, scale, onResize, onGestureStart
            )
            CornerHandle(
                handleSlackPx, bottomEdge,
                Cursor.BottomLeft, element, scale, onResize, onGestureStart
            )
            CornerHandle(
                rightEdge, bottomEdge,
                Cursor.BottomRight, element, scale, onResize, onGestureStart
            )

            // pivotX and pivotY also serve as the edge midpoints for the side handles.
            EdgeHandle(pivotX, handleSlackPx + rotKnobOffsetPx, Cursor.Top, element, scale, onResize, onGestureStart)
            EdgeHandle(pivotX, bottomEdge, Cursor.Bottom, element, scale, onResize, onGestureStart)
            EdgeHandle(handleSlackPx, pivotY, Cursor.Left, element, scale, onResize, onGestureStart)
            EdgeHandle(rightEdge, pivotY, Cursor.Right, element, scale, onResize, onGestureStart)

            // The knob sits in the space above the element's top edge and is also passed the pivot
            // coordinates.
            RotationKnob(pivotX, handleSlackPx - 4f, element, onRotate, pivotX, pivotY, onGestureStart)
        }
    }
}

/*
 * Draws a round handle for resizing a label element by dragging it. A 22dp touch box is centred on
 * a given screen-pixel point, with a small visible dot inside it. Drag movement is summed in
 * screen pixels and divided by scale to get label units. The new width and/or height are then sent
 * through onResize, with x and y left at their values from when the drag began. The cursor value
 * decides which of the two sizes the handle changes.
 */



@Composable
private fun CornerHandle(
    px: Float,            // screen-px center X
    py: Float,            // screen-px center Y
    cursor: Cursor,
    element: LabelElement,
    scale: Float,
    onResize: (id: String, newX: Float, newY: Float, newW: Float, newH: Float) -> Unit,
    onGestureStart: () -> Unit,
) {
    val density = LocalDensity.current
    val latest by rememberUpdatedState(element)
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
            .pointerInput(element.id, cursor, scale) {
                // Element geometry (mm) when the drag began, and the drag so far (px); the moving
                // edges follow the cursor's corner.
                val sX = Ref.FloatRef(); val sY = Ref.FloatRef(); val sW = Ref.FloatRef(); val sH = Ref.FloatRef()
                val dx = Ref.FloatRef(); val dy = Ref.FloatRef()
                detectDragGestures(
                    onDragStart = { o -> onGestureStart(); CornerHandleDragStart(sX, latest, sY, sW, sH, dx, dy)(o) },
                    onDrag = CornerHandleDragUpdate(dx, dy, scale, cursor, sX, sY, sW, sH, onResize, element),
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

/*
 * Draws a draggable resize handle for one label element on the editor canvas. Each drag event
 * turns the summed pixel distance into millimetres using the scale. It then moves only the edges
 * named by the cursor and reports the new box through onResize as position plus size.
 */


// Edge handle: a small draggable circle placed on a label edge that resizes the element
// when dragged.


/**
 * px and py are the handle's centre in canvas pixels; scale is pixels per millimetre, since drag
 * pixels are divided by it.
 */
@Composable
private fun EdgeHandle(
    px: Float,
    py: Float,
    cursor: Cursor,
    element: LabelElement,
    scale: Float,
    onResize: (String, xmm: Float, ymm: Float, widthMm: Float, heightMm: Float) -> Unit,
    onGestureStart: () -> Unit,
) {
    val density = LocalDensity.current
    val latest by rememberUpdatedState(element)
    // Half the touch target in pixels, subtracted from px and py so the handle is centred on that
    // point.
    val handleHalf = with(density) { HANDLE_SIZE_DP.toPx() / 2f }

    // Keyed on element id and cursor, so the drag detector restarts when the handle is used for
    // another element or edge.
    Box(
        modifier = Modifier
            .absoluteOffset { IntOffset((px - handleHalf).roundToInt(), (py - handleHalf).roundToInt()) }
            .size(HANDLE_SIZE_DP)
            .pointerInput(element.id, cursor, scale) {
                // Start box in millimetres and the drag so far in pixels; only the cursor's edge
                // moves.
                val sX = Ref.FloatRef(); val sY = Ref.FloatRef(); val sW = Ref.FloatRef(); val sH = Ref.FloatRef()
                val dx = Ref.FloatRef(); val dy = Ref.FloatRef()
                detectDragGestures(
                    onDragStart = { o -> onGestureStart(); EdgeHandleDragStart(sX, latest, sY, sW, sH, dx, dy)(o) },
                    onDrag = EdgeHandleDragUpdate(dx, dy, scale, cursor, sX, sY, sW, sH, onResize, element),
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The visible dot is smaller than the 22 dp touch area and sits centred in it.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(Color.White)
                .border(BorderStroke(1.dp, Color(0xFFF97316)), CircleShape),
        )
    }
}

/*
 * Renders a round knob that the user drags around a label element's centre to rotate it. The knob
 * sits with its centre at (px, py) in canvas pixels. Each drag point is turned into canvas
 * coordinates and measured as an angle about the body centre. The change since drag start is added
 * to the element's rotation at that moment, and onRotate receives the new absolute value in
 * degrees.
 */


/**
 * Sets both the knob's touch area and, once converted to pixels, the half-size shift that centres
 * the knob on (px, py).
 */

/** Draggable knob that orbits [element]'s centre to rotate it. */
@Composable
private fun RotationKnob(
    px: Float,
    py: Float,
    element: LabelElement,
    onRotate: (id: String, cumulativeDeg: Float) -> Unit,
    bodyCenterX: Float,
    bodyCenterY: Float,
    onGestureStart: () -> Unit,
) {
    val density = LocalDensity.current
    val latest by rememberUpdatedState(element)
    val knobPx = with(density) { HANDLE_SIZE_DP.toPx() }
    Box(
        modifier = Modifier
            .absoluteOffset { IntOffset((px - knobPx / 2).roundToInt(), (py - knobPx / 2).roundToInt()) }
            .size(HANDLE_SIZE_DP)
            .pointerInput(element.id, px, py, bodyCenterX, bodyCenterY) {
                // The touch angle about the body centre and the element's rotation where the finger
                // went down (so the touch slop's arc counts too); the rotation follows the change of
                // angle. The handlers read the latest element: the knob turns with it.
                val startTouchAngle = Ref.DoubleRef(); val startElementRot = Ref.FloatRef()
                awaitEachGesture {
                    val down = awaitFirstDown(requireUnconsumed = false)
                    val slop = awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() } ?: return@awaitEachGesture
                    onGestureStart(); RotationKnobDragStart(px, knobPx, py, startTouchAngle, bodyCenterY, bodyCenterX, startElementRot, latest)(down.position)
                    val update = { change: PointerInputChange -> RotationKnobDragUpdate(px, knobPx, py, bodyCenterY, bodyCenterX, onRotate, latest, startElementRot, startTouchAngle)(change, Offset.Zero) }
                    update(slop)
                    drag(slop.id, update)
                }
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

/*
 * Draws label elements on the editor canvas. ElementContent sends each element to a type-specific
 * renderer after filling {{Column}} placeholders from the current data row. A text element with
 * table data attached goes to RenderTable instead, which draws its layers in order: background
 * fills, then grid lines that leave out boundaries inside merged spans, then cell text through the
 * native Android canvas. canvasFontFamilyFor hands font-family mapping to AppFonts.
 */


// Picks the renderer for a label element, substituting row data into its
// content first.
@Composable
private fun ElementContent(
    element: LabelElement,
    stickerKey: String?,
    scale: Float,
    canvasWidthMm: Float,
    onAutoGrowText: (id: String, newWidthMm: Float, newHeightMm: Float) -> Unit,
    dataRow: DataRow?,
    tableData: TableElement?,
    borderPreset: BorderPreset
) {
    // Table overrides regular text rendering. A text element with a tableData
    // attached draws a cell grid instead of a single string.
    if (element is LabelElement.Text && tableData != null) {
        // The early return skips the normal text path entirely, and dataRow is not passed here, so
        // cell texts are drawn exactly as stored in the table.
        RenderTable(element, tableData, scale)
        return
    }
    // Substitute placeholders with row data. Done per-element-instance so the
    // stored `text` keeps the raw {{Column}} tokens.
    val rendered = if (dataRow != null) {
        // Only Text, Barcode, QrCode and the Serial prefix go through substitution; every other
        // element type passes through unchanged even when a row is present.
        when (element) {
            is LabelElement.Text -> element.copy(text = PlaceholderEngine.substitute(element.text, dataRow))
            is LabelElement.Barcode -> element.copy(data = PlaceholderEngine.substitute(element.data, dataRow))
            is LabelElement.QrCode -> element.copy(data = PlaceholderEngine.substitute(element.data, dataRow))
            is LabelElement.Serial -> element.copy(prefix = PlaceholderEngine.substitute(element.prefix, dataRow))
            else -> element
        }
    } else element
    // Any subtype not listed falls into the empty else branch and draws nothing.
    when (rendered) {
        is LabelElement.Text -> RenderText(rendered, scale, canvasWidthMm, onAutoGrowText)
        is LabelElement.Barcode -> RenderBarcode(rendered)
        is LabelElement.QrCode -> RenderQrCode(rendered)
        is LabelElement.Image -> RenderImage(rendered, stickerKey)
        is LabelElement.Line -> RenderLine(rendered)
        is LabelElement.Shape -> RenderShape(rendered)
        is LabelElement.Border -> RenderBorder(rendered, borderPreset)
        is LabelElement.Serial -> RenderSerial(rendered)
        is LabelElement.DateStamp -> RenderDate(rendered)
        else -> {}
    }
}

/**
 * Draw a grid of cells with text. [table] gives row/col counts and cell texts.
 * [element] is the placeholder text element the table is drawn in place of.
 */
@Composable
private fun RenderTable(
    element: LabelElement.Text,
    table: com.obvenex.app.ui.model.TableElement,
    scale: Float
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // coerceAtLeast(1) prevents division by zero; for example 40 px over 4 columns gives 10 px
        // cells, while 0 columns gives one full-width cell and the column loops simply run zero
        // times.
        val cellW = w / table.cols.coerceAtLeast(1)
        val cellH = h / table.rows.coerceAtLeast(1)
        // The stroke is never thinner than 1.5 px, so 0.2 mm at scale 5 (1.0 px) is drawn at 1.5
        // px.
        val stroke = (table.borderMm * scale).coerceAtLeast(1.5f)
        // Half the stroke is used to clamp the outermost lines inward so their full width stays on
        // the canvas instead of being clipped at the edge.
        val half = stroke / 2f

        // Helper: find the merge span that contains (r,c), or null.
        fun mergeAt(row: Int, col: Int): com.obvenex.app.ui.model.MergedSpan? =
            table.mergedSpans.firstOrNull { it.contains(row, col) }

        // Fill pattern under grid.
        val fillColor = androidx.compose.ui.graphics.Color(0xFFE0E0E0)
        when (table.fillPattern) {
            // Header shades only the first row across the full width.
            com.obvenex.app.ui.model.FillPattern.Header -> drawRect(fillColor, topLeft = Offset(0f, 0f),
                size = Size(w, cellH))
            com.obvenex.app.ui.model.FillPattern.Stripes -> for (r in 0 until table.rows) {
                // Stripes shades the odd rows 1, 3, 5 and so on, leaving row 0 unshaded.
                if (r % 2 == 1) drawRect(fillColor, topLeft = Offset(0f, r * cellH), size = Size(w, cellH))
            }
            else -> {}
        }

        // Paint a fill behind any cell flagged in filledCells. Only the owner
        // of a merged span gets the fill; spanned siblings are skipped so the
        // rect covers the full merged block.
        if (table.filledCells.isNotEmpty()) {
            table.filledCells.forEach { idx ->
                val i = idx.toInt()
                // filledCells holds row-major indices and out-of-range ones are ignored; with 3
                // columns, index 7 maps to row 2, column 1.
                if (i < 0 || i >= table.rows * table.cols) return@forEach
                val r = i / table.cols
                val c = i % table.cols
                val span = mergeAt(r, c)
                if (span != null && !span.isOwner(r, c)) return@forEach  // only owner draws
                // Span bounds are inclusive, so startCol 1 to endCol 2 covers 2 cells.
                val spanW = if (span != null) (span.endCol - span.startCol + 1) else 1
                val spanH = if (span != null) (span.endRow - span.startRow + 1) else 1
                drawRect(fillColor,
                    topLeft = Offset(c * cellW, r * cellH),
                    size = Size(spanW * cellW, spanH * cellH))
            }
        }

        // Grid lines — skip cell boundaries inside a merged span. A cell is
        // "inside" a merged span if both sides of the boundary are covered by
        // the same span.
        for (row in 0..table.rows) {
            // The loop runs 0..rows inclusive, giving rows+1 horizontal boundaries. At row 0 and
            // at row == rows one neighbour is null, so the outer edges are always drawn.
            val y = (row * cellH).coerceIn(half, h - half)
            for (c in 0 until table.cols) {
                val sTop = if (row > 0) mergeAt(row - 1, c) else null
                val sBot = if (row < table.rows) mergeAt(row, c) else null
                // Draw a horizontal tick at this boundary unless both above and
                // below are covered by the same merge span.
                if (sTop == null || sBot == null || sTop !== sBot) {
                    drawLine(Color.Black, Offset(c * cellW, y), Offset((c + 1) * cellW, y), strokeWidth = stroke)
                }
            }
        }
        for (col in 0..table.cols) {
            // Vertical boundaries mirror the horizontal pass: x is clamped to the canvas, and edge
            // columns always draw because one side has no neighbouring cell.
            val x = (col * cellW).coerceIn(half, w - half)
            for (r in 0 until table.rows) {
                val sLeft = if (col > 0) mergeAt(r, col - 1) else null
                val sRight = if (col < table.cols) mergeAt(r, col) else null
                if (sLeft == null || sRight == null || sLeft !== sRight) {
                    drawLine(Color.Black, Offset(x, r * cellH), Offset(x, (r + 1) * cellH), strokeWidth = stroke)
                }
            }
        }

        // Cell text — skip non-owner cells of a merged span; place the text
        // by the table's alignment across the full merged-cell width.
        val typefaceStyle =
            when {
                // Bold and italic together is checked first so the single-flag branches below
                // cannot shadow the combined style.
                table.isBold && table.isItalic -> android.graphics.Typeface.BOLD_ITALIC
                table.isBold -> android.graphics.Typeface.BOLD
                table.isItalic -> android.graphics.Typeface.ITALIC
                else -> android.graphics.Typeface.NORMAL
            }
        val paint = android.graphics.Paint().apply {
            color = android.graphics.Color.BLACK
            // Font size is fontSizePt × scale × 0.5; for example 10 pt at scale 4 gives 20 px.
            textSize = table.fontSizePt * scale * 0.5f
            textAlign = when (table.textAlignment) {
                com.obvenex.app.ui.model.CellTextAlign.Left -> android.graphics.Paint.Align.LEFT
                com.obvenex.app.ui.model.CellTextAlign.Center -> android.graphics.Paint.Align.CENTER
                com.obvenex.app.ui.model.CellTextAlign.Right -> android.graphics.Paint.Align.RIGHT
            }
            isAntiAlias = true
            typeface = android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, typefaceStyle)
        }
        // The native canvas is needed because the text is drawn with android.graphics.Paint rather
        // than a Compose text API.
        val canvas = drawContext.canvas
        for (row in 0 until table.rows) {
            for (col in 0 until table.cols) {
                val span = mergeAt(row, col)
                if (span != null && !span.isOwner(row, col)) continue
                val txt = table.textOf(row, col)
                // Cells with empty text are skipped, so the grid and fills still show but nothing
                // is drawn in that cell.
                if (txt.isEmpty()) continue
                val spanW = if (span != null) (span.endCol - span.startCol + 1) else 1
                val spanH = if (span != null) (span.endRow - span.startRow + 1) else 1
                // The baseline sits at the vertical middle of the span plus a third of the text
                // size. For example, row 1 with cellH 30, a single-row span and a 20 px font gives
                // 30 + 15 + 6.67 = 51.67.
                val tcy = row * cellH + spanH * cellH / 2f + paint.textSize / 3f
                // For Left-aligned text use leading edge, Right uses trailing,
                // Center uses centre. Padding of 6% on each side.
                val pad = spanW * cellW * 0.06f
                // Each x anchor matches paint.textAlign, so Center passes the span's midpoint and
                // Right passes its padded trailing edge.
                val tx = when (table.textAlignment) {
                    com.obvenex.app.ui.model.CellTextAlign.Left -> col * cellW + pad
                    com.obvenex.app.ui.model.CellTextAlign.Center -> col * cellW + spanW * cellW / 2f
                    com.obvenex.app.ui.model.CellTextAlign.Right -> col * cellW + spanW * cellW - pad
                }
                canvas.nativeCanvas.drawText(txt, tx, tcy, paint)
            }
        }
    }
}

/**
 * Map a [FontFamilyV2] to a Compose [FontFamily] for rendering on the
 * canvas via [AppFonts].
 */
private fun canvasFontFamilyFor(context: Context, ff: FontFamilyV2): FontFamily =
    AppFonts.composeFamily(context, ff)

/*
 * Draws a label's text element on the editor canvas and prepares barcode data. RenderText turns
 * the element's point size and style flags into a Compose TextStyle. It measures the text against
 * the room left before the canvas's right edge and reports a larger size through onAutoGrowText
 * when the text outgrows its box. It then draws the text aligned inside a full-size Box. The
 * barcode helpers append an EAN-13, EAN-8 or UPC-A check digit only when the data is all digits
 * and exactly one digit short.
 */


@Composable
private fun RenderText(
    text: LabelElement.Text,
    scale: Float,
    canvasWidthMm: Float,
    onAutoGrowText: (String, Float, Float) -> Unit
) {
    val density = LocalDensity.current
    val context = androidx.compose.ui.platform.LocalContext.current
    // pt → mm: points are 1/72". 1pt = 0.3528mm, then scale px per mm, converted to sp.
    val fontSize = with(density) { (text.fontSizePt * 0.3528f * scale).toSp() }
    val weight = if (text.bold) FontWeight.Bold else FontWeight.Normal
    val style2 = if (text.italic) FontStyle.Italic else FontStyle.Normal
    val decoration = if (text.underline) TextDecoration.Underline else TextDecoration.None
    val composeFamily = canvasFontFamilyFor(context, text.fontFamily)

    val baseStyle = TextStyle(
        fontSize = fontSize, fontWeight = weight, fontStyle = style2,
        fontFamily = composeFamily,
        textDecoration = decoration,
    )

    // Auto-grow: measure the text with Compose's TextMeasurer against the width
    // left between the element's x position and the canvas edge.
    val measurer = androidx.compose.ui.text.rememberTextMeasurer()
    // Available width never drops below 5mm, even when the element sits at or past the canvas
    // edge; at scale 8 that floor is 40 px. The final coerceAtLeast(1) keeps the width constraint
    // positive if the scale makes the product zero or negative.
    val avail = ((canvasWidthMm - text.xMm).coerceAtLeast(5f) * scale).toInt().coerceAtLeast(1)
    // Measurement is cached and redone only when a key changes. Alignment is not a key because
    // baseStyle does not carry it.
    val measured = androidx.compose.runtime.remember(
        text.text, text.fontSizePt, text.bold, text.italic, text.underline, text.fontFamily, avail, scale
    ) {
        measurer.measure(
            androidx.compose.ui.text.AnnotatedString(text.text),
            baseStyle,
            constraints = androidx.compose.ui.unit.Constraints(maxWidth = avail)
        )
    }
    // mm the measured text occupies, plus a 2mm allowance.
    val neededWidthMm = measured.size.width / scale + 2f
    // Sizes are converted from pixels back to mm by dividing by scale. At scale 8, a measurement
    // of 200 × 60 px needs 27mm × 9.5mm.
    val neededHeightMm = measured.size.height / scale + 2f

    // Propagate the measured needs to the parent data model whenever
    // they exceed the element's currently allocated size — grow width OR height.
    androidx.compose.runtime.LaunchedEffect(text.id, text.text, text.fontSizePt, text.bold, text.italic, text.underline, text.fontFamily) {
        // The 0.5mm tolerance stops small measuring differences from triggering an update. The
        // element is only ever grown here, never shrunk.
        if (neededWidthMm > text.widthMm + 0.5f || neededHeightMm > text.heightMm + 0.5f) {
            onAutoGrowText(text.id, neededWidthMm, neededHeightMm)
        }
    }

    // Map the element's horizontal alignment onto Compose's text alignment.
    val composeAlign = when (text.align) {
        TextAlign.Left -> androidx.compose.ui.text.style.TextAlign.Start
        TextAlign.Center -> androidx.compose.ui.text.style.TextAlign.Center
        TextAlign.Right -> androidx.compose.ui.text.style.TextAlign.End
    }
    val style = baseStyle.copy(textAlign = composeAlign)
    // Pick the alignment of the bounding Box from the element's horizontal
    // alignment and its top/middle/bottom vertical alignment.
    val alignmentInBox: Alignment =
        when (text.verticalAlign) {
            com.obvenex.app.ui.model.VerticalAlign.Top -> when (text.align) {
                TextAlign.Left -> Alignment.TopStart
                TextAlign.Center -> Alignment.TopCenter
                TextAlign.Right -> Alignment.TopEnd
            }
            com.obvenex.app.ui.model.VerticalAlign.Middle -> when (text.align) {
                TextAlign.Left -> Alignment.CenterStart
                TextAlign.Center -> Alignment.Center
                TextAlign.Right -> Alignment.CenterEnd
            }
            com.obvenex.app.ui.model.VerticalAlign.Bottom -> when (text.align) {
                TextAlign.Left -> Alignment.BottomStart
                TextAlign.Center -> Alignment.BottomCenter
                TextAlign.Right -> Alignment.BottomEnd
            }
        }
    // The Box fills the element's area, so its contentAlignment is what places the text by both
    // alignments.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = alignmentInBox,
    ) {
        // The text soft-wraps at the box width, and any overflow is drawn rather than clipped.
        Text(
            text = text.text,
            modifier = Modifier.padding(2.dp),
            color = androidx.compose.ui.graphics.Color.Black,
            style = style,
            overflow = TextOverflow.Visible,
            softWrap = true,
        )
    }
}

// EAN check digits. Append a check digit if the supplied data is the
// "missing-check" form (twelve digits for EAN-13, seven for EAN-8, eleven
// for UPC-A); otherwise return the input unchanged so an already-complete
// code keeps the user's exact digits.
private fun normalizeBarcodeData(kind: BarcodeKind, data: String): String {
    return when (kind) {
        // Data of any other length, or with a non-digit character, passes through untouched. A
        // full 13-digit code is kept even if its last digit is not a valid check.
        BarcodeKind.Ean13 ->
            if (data.length == 12 && data.all { it.isDigit() }) data + ean13Check(data) else data
        BarcodeKind.Ean8 ->
            if (data.length == 7 && data.all { it.isDigit() }) data + ean8Check(data) else data
        BarcodeKind.UpcA ->
            if (data.length == 11 && data.all { it.isDigit() }) data + upcACheck(data) else data
        else -> data
    }
}

private fun ean13Check(digits12: String): Char {
    // Standard EAN-13: weights 1,3,1,3,… from the LEFT.
    val sum = digits12.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 1 else 3) }.sum()
    // The outer % 10 turns a remainder of 0 into check digit 0 rather than 10. Example: for
    // 123456789012, the sum is 26 + 3 × 22 = 92, so the check digit is 8.
    return ((10 - (sum % 10)) % 10).digitToChar()
}

private fun ean8Check(digits7: String): Char {
    // EAN-8: weights 3,1,3,1,… from the LEFT.
    val sum = digits7.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 3 else 1) }.sum()
    // Seven digits with the first weighted 3 means the appended check digit's own position carries
    // weight 1.
    return ((10 - (sum % 10)) % 10).digitToChar()
}

private fun upcACheck(digits11: String): Char {
    // UPC-A: weights 3,1,3,1,… from the LEFT.
    val sum = digits11.mapIndexed { i, c -> c.digitToInt() * (if (i % 2 == 0) 3 else 1) }.sum()
    // UPC-A uses the same weighting as EAN-8, starting with weight 3 on the first of the eleven
    // digits.
    return ((10 - (sum % 10)) % 10).digitToChar()
}

/*
 * Draws two kinds of label element on the editor canvas: 2D codes and images. RenderQrCode maps
 * the element's code type to a ZXing format and builds a square bitmap, which is cached until its
 * inputs change. RenderImage draws a bundled sticker icon when the key matches one, and otherwise
 * loads a gallery photo and applies a contrast/brightness color matrix. Both fall back to text
 * placeholders when there is nothing to draw.
 */


/**
 * Draws a 2D code element centred and fitted to its box, or a red error text when no bitmap could
 * be made.
 */
@Composable
private fun RenderQrCode(code: LabelElement.QrCode) {
    val density = LocalDensity.current
    // Bitmap edge length in pixels, never below 40.
    val sizePx = with(density) {
        (minOf(code.widthMm, code.heightMm) * 8f).toDp().toPx().toInt().coerceAtLeast(40)
    }

    val barcodeFormat = when (code.code2DType) {
        Code2DType.QR_CODE -> BarcodeFormat.QR_CODE
        Code2DType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
        Code2DType.PDF_417 -> BarcodeFormat.PDF_417
        Code2DType.AZTEC -> BarcodeFormat.AZTEC
    }

    // The bitmap is cached on data, error correction, type and size, so it is rebuilt only when
    // one of these changes. Any exception from generation becomes null, which shows the error
    // text.
    val bitmap = remember(code.data, code.errorCorrection, code.code2DType, sizePx) {
        runCatching {
            generateBitmap(code.data, barcodeFormat, sizePx, sizePx, code.errorCorrection)
        }.getOrNull()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "QR code",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            Text(
                text = "QR data empty or invalid",
                color = Color(0xFFEF4444),
                style = TextStyle(fontSize = 8f.sp(density)),
            )
        }
    }
}

/**
 * Image element renderer. Two paths:
 *   1. **Sticker** — `stickerKey != null`. Looks up the bundled vector
 *      `ImageVector` from StickerLibraryData and renders it via Compose's
 *      built-in `Icon`, tinted black.
 *   2. **Photo from gallery** — falls back to the raw Bitmap loader for
 *      user-picked photos, with a contrast/brightness ColorMatrix pass.
 */
@Composable
private fun RenderImage(image: LabelElement.Image, stickerKey: String?) {
    // The key is matched against every category in turn, and the first hit wins. A non-null key
    // with no match falls through to the photo path.
    val sticker = if (stickerKey == null) null
    else StickerLibraryData.byCategory.values.asSequence().flatten()
        .firstOrNull { it.info.assetKey == stickerKey }

    if (sticker != null) {
        Box(
            modifier = Modifier.fillMaxSize().padding(2.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = sticker.icon,
                contentDescription = sticker.info.label,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Black,
            )
        }
        // The return keeps the photo path from running when a sticker was drawn.
        return
    }

    if (image.uri.isBlank()) {
        EmptyImagePlaceholder("tap, then pick image from inspector")
        return
    }
    val context = LocalContext.current
    // Decoding is cached on the URI alone. A failed load gives null and shows the "image not
    // found" placeholder.
    val bitmap = remember(image.uri) {
        runCatching {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(image.uri))
        }.getOrNull()
    }
    if (bitmap == null) {
        EmptyImagePlaceholder("image not found")
        return
    }
    // Both values are clamped to 0..100. Contrast becomes 0..1, and brightness becomes an offset
    // of -50..+50.
    val contrast = image.contrast.coerceIn(0, 100) / 100f
    val brightness = image.brightness.coerceIn(0, 100) - 50 // -50..+50
    // RGB gain is 0.5 + 1.5 × contrast, giving 0.5..2.0. The offset 128 × (1 − gain) keeps
    // mid-grey at 128, and brightness adds 2.55 × offset, up to ±127.5. For example, contrast 50
    // gives gain 1.25 and offset −32, so 128 still maps to 128. Alpha is left unchanged.
    val colorMatrix = ColorMatrix(
        floatArrayOf(
            0.5f + contrast * 1.5f, 0f, 0f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0.5f + contrast * 1.5f, 0f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0f, 0.5f + contrast * 1.5f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0f, 0f, 1f, 0f,
        )
    )
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "user image",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.colorMatrix(colorMatrix),
    )
}

/*
 * Draws the contents of two kinds of label element: an image placeholder and a line. The
 * placeholder centres a gray icon above a short caption. The line renderer uses a filled black box
 * for solid lines and a stroked Canvas line for dashed or dotted ones. Both fill the maximum size,
 * so the parent decides their bounds.
 */


@Composable
private fun EmptyImagePlaceholder(label: String) {
    // Density is read here because the caption's font size conversion takes it explicitly.
    val density = LocalDensity.current
    Column(
        modifier = Modifier.fillMaxSize().padding(4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Filled.AddPhotoAlternate,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF9CA3AF),
        )
        // The caption stops at two lines and ends with an ellipsis, so long labels stay short in
        // small image boxes.
        Text(
            text = label,
            modifier = Modifier.padding(top = 2.dp),
            color = Color(0xFF9CA3AF),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                fontSize = 7f.sp(density),
            ),
        )
    }
}

/** Renders a [LabelElement.Line] element. Solid: filled box.
 *  Dashed / Dotted: dashed path effect with the appropriate ratio. */
@Composable
private fun RenderLine(element: LabelElement.Line) {
    if (element.style == LineStyleV2.Solid) {
        // A solid line skips the Canvas, and the black box covers the whole bounds.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black))
        return
    }
    // Orientation comes from the element's size in millimetres, and a square element counts as
    // horizontal.
    val isHorizontal = element.widthMm >= element.heightMm
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // The stroke runs through the middle of the box, and its width is the box's short side, so
        // it exactly fills the box across.
        val thickness = if (isHorizontal) h else w
        val start = if (isHorizontal) Offset(0f, h / 2f) else Offset(w / 2f, 0f)
        val end = if (isHorizontal) Offset(w, h / 2f) else Offset(w / 2f, h)
        val effect: PathEffect? = when (element.style) {
            // The dash pattern scales with thickness. A 2 px line gets 5 px dashes and 3 px gaps.
            LineStyleV2.Dashed -> PathEffect.dashPathEffect(
                floatArrayOf(thickness * 2.5f, thickness * 1.5f), 0f
            )
            // The 0.1 on-segment with a round cap becomes a dot about one thickness wide. At
            // thickness 2, dots repeat every 3.7 px with about 1.6 px visible between them.
            LineStyleV2.Dotted -> PathEffect.dashPathEffect(
                floatArrayOf(0.1f, thickness * 1.8f), 0f
            )
            LineStyleV2.Solid -> null
        }
        drawLine(
            color = Color.Black,
            start = start, end = end,
            strokeWidth = thickness,
            cap = if (element.style == LineStyleV2.Dotted) StrokeCap.Round else StrokeCap.Butt,
            pathEffect = effect,
        )
    }
}

/*
 * Draws label shapes and borders in black on a Compose Canvas. RenderShape chooses fill or
 * outline, turns the millimetre stroke into pixels and traces the outline for the element's
 * ShapeKindV2, scaled to the padded canvas; any kind not listed draws nothing. RenderBorder draws
 * the Sharp preset directly as an inset rectangle and passes every other preset to
 * BorderBitmapRenderer, then draws the returned bitmap at the canvas origin.
 */


// Composables that draw a shape element and a border element onto the label canvas.

@Composable
private fun RenderShape(shape: LabelElement.Shape) {
    val density = LocalDensity.current
    // Converting the float to Dp and straight back to pixels cancels out, so the width is strokeMm
    // times 8 pixels; for example, 0.5 mm gives 4 px.
    val strokeWidthPx = with(density) { (shape.strokeMm * 8f).toDp().toPx() }
    Canvas(Modifier.fillMaxSize().padding(2.dp)) {
        val w = size.width; val h = size.height
        // A filled shape ignores the stroke width entirely, and an outline is never thinner than 1
        // px.
        val stroke = if (shape.filled) Fill else Stroke(width = strokeWidthPx.coerceAtLeast(1f))
        val color = Color.Black

        when (shape.kindV2) {
            ShapeKindV2.Rectangle -> drawRect(color, size = Size(w, h), style = stroke)
            ShapeKindV2.Rounded -> drawRoundRect(color, size = Size(w, h), style = stroke, cornerRadius = CornerRadius(8f, 8f))
            ShapeKindV2.Oval -> drawOval(color, size = Size(w, h), style = stroke)
            ShapeKindV2.Circle -> {
                // The circle uses the shorter side and is centred on the longer one; for w=100 and
                // h=60, s is 60 and the top-left is (20, 0).
                val s = minOf(w, h); drawOval(color, topLeft = Offset((w - s) / 2f, (h - s) / 2f), size = Size(s, s), style = stroke)
            }
            ShapeKindV2.Triangle -> {
                val p = Path().apply {
                    moveTo(w / 2f, 0f); lineTo(w, h); lineTo(0f, h); close()
                }
                drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Diamond -> {
                val p = Path().apply {
                    moveTo(w / 2f, 0f); lineTo(w, h / 2f); lineTo(w / 2f, h); lineTo(0f, h / 2f); close()
                }
                drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Hexagon -> {
                val p = Path()
                for (i in 0 until 6) {
                    // The six vertices lie 60 degrees apart on the ellipse inscribed in the
                    // canvas, starting at the right-middle point, so the top and bottom edges are
                    // flat.
                    val a = Math.toRadians((60 * i).toDouble())
                    val x = (w / 2f * kotlin.math.cos(a)).toFloat() + w / 2f
                    val y = (h / 2f * kotlin.math.sin(a)).toFloat() + h / 2f
                    if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                }
                p.close(); drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Star -> {
                val p = Path()
                // Unlike the other shapes, the star uses the shorter side, so it keeps its
                // proportions on a non-square canvas; the inner radius is half the outer.
                val outer = minOf(w, h) / 2f; val inner = outer * 0.5f
                for (i in 0 until 10) {
                    val r = if (i % 2 == 0) outer else inner
                    // The ten points alternate between the outer and inner radius, 36 degrees
                    // apart, starting at -90 degrees, which puts the first tip straight above the
                    // centre because y grows downward.
                    val a = Math.toRadians((-90 + i * 36).toDouble())
                    val x = (r * kotlin.math.cos(a)).toFloat() + w / 2f
                    val y = (r * kotlin.math.sin(a)).toFloat() + h / 2f
                    if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                }
                p.close(); drawPath(p, color, style = stroke)
            }
            ShapeKindV2.Arrow -> {
                val p = Path()
                // The shaft is 30% of the height and the head begins at 65% of the width; for
                // h=100, the shaft runs from y=35 to y=65.
                val th = h * 0.3f
                p.moveTo(0f, h / 2f - th / 2f)
                p.lineTo(w * 0.65f, h / 2f - th / 2f)
                p.lineTo(w * 0.65f, 0f)
                p.lineTo(w, h / 2f)
                p.lineTo(w * 0.65f, h)
                p.lineTo(w * 0.65f, h / 2f + th / 2f)
                p.lineTo(0f, h / 2f + th / 2f)
                p.close(); drawPath(p, color, style = stroke)
            }
            else -> {}
        }
    }
}

@Composable
private fun RenderBorder(border: LabelElement.Border, preset: BorderPreset = BorderPreset.Sharp) {
    val density = LocalDensity.current
    // Unlike RenderShape, this treats strokeMm times 8 as dp, so the width scales with screen
    // density, with a minimum of 2 px.
    val strokeWidthPx = with(density) { (border.strokeMm * 8f).dp.toPx() }.coerceAtLeast(2f)

    when (preset) {
        BorderPreset.Sharp -> Canvas(Modifier.fillMaxSize()) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // inside the canvas; for a 4 px stroke, the rectangle starts at (2, 2) and is 4 px
            // smaller in each direction.
            val p = strokeWidthPx / 2f
            drawRect(Color.Black, topLeft = Offset(p, p),
                size = Size(size.width - strokeWidthPx, size.height - strokeWidthPx),
                style = Stroke(strokeWidthPx))
        }
        else -> Canvas(Modifier.fillMaxSize()) {
            // Each bitmap dimension passed to the renderer is at least 1, even when the canvas
            // measures zero.
            val bw = size.width.toInt().coerceAtLeast(1)
            val bh = size.height.toInt().coerceAtLeast(1)
            val bmp = BorderBitmapRenderer.render(preset, bw, bh, strokeWidthPx)
            drawImage(bmp.asImageBitmap())
        }
    }
}

/*
 * Renders a date stamp as black Compose text and turns barcode content into a black-and-white
 * bitmap through ZXing. RenderDate formats the current time with the element's pattern and sizes
 * its font from points. generateBitmap encodes content into a bit matrix and paints one bitmap
 * pixel per matrix cell, while the sp extension turns a pixel size into sp through the screen
 * density.
 */


// ----------------------- Helpers --------------------------------------------

@Composable
private fun RenderDate(el: LabelElement.DateStamp) {
    val density = LocalDensity.current
    // Keyed only on the pattern, so the date is formatted once and stays fixed until the pattern
    // changes; an invalid pattern shows the raw pattern text instead.
    val text = remember(el.format) {
        try { SimpleDateFormat(el.format, Locale.getDefault()).format(Date()) }
        catch (_: Throwable) { el.format }
    }
    // Example: 10 pt gives 10 × 0.3528 × 8 = 28.224 px, while 2 pt gives 5.64 px and is raised to
    // 8.
    val style = TextStyle(
        // Points to millimetres (0.3528 mm/pt), scaled by 8 px per mm, at least 8 px
        fontSize = (el.fontSizePt * 0.3528f * 8f).coerceAtLeast(8f).sp(density),
        fontWeight = if (el.bold) FontWeight.Bold else FontWeight.Normal,
        fontStyle = if (el.italic) FontStyle.Italic else FontStyle.Normal,
        textDecoration = if (el.underline) TextDecoration.Underline else TextDecoration.None,
    )
    Text(
        text = text,
        style = style,
        modifier = Modifier.padding(2.dp),
        color = Color.Black,
        overflow = TextOverflow.Visible
    )
}

/**
 * The when has no else branch, so every BarcodeKind must have a case here.
 */
private fun BarcodeKind.toZxingFormat(): BarcodeFormat = when (this) {
    BarcodeKind.Ean13 -> BarcodeFormat.EAN_13
    BarcodeKind.Ean8 -> BarcodeFormat.EAN_8
    BarcodeKind.UpcA -> BarcodeFormat.UPC_A
    BarcodeKind.UpcE -> BarcodeFormat.UPC_E
    BarcodeKind.ITF -> BarcodeFormat.ITF
    BarcodeKind.Code39 -> BarcodeFormat.CODE_39
    BarcodeKind.Code128 -> BarcodeFormat.CODE_128
}

@Throws(WriterException::class)
private fun generateBitmap(
    content: String,
    format: BarcodeFormat,
    wPx: Int,
    hPx: Int,
    ec: String = "M"
): Bitmap {
    val writer = MultiFormatWriter()
    // A margin of 1 keeps the quiet zone small, so more of the wPx by hPx area goes to the code
    // itself.
    val hints = mutableMapOf<EncodeHintType, Any>(EncodeHintType.MARGIN to 1)
    if (format == BarcodeFormat.QR_CODE) {
        // Only QR codes get a level; any other ec value, including lowercase or empty, falls back
        // to M.
        val level = when (ec) {
            "H" -> ErrorCorrectionLevel.H
            "Q" -> ErrorCorrectionLevel.Q
            "L" -> ErrorCorrectionLevel.L
            else -> ErrorCorrectionLevel.M
        }
        hints[EncodeHintType.ERROR_CORRECTION] = level
    }
    val matrix: BitMatrix = writer.encode(content, format, wPx, hPx, hints)
    // Sized from the matrix rather than wPx and hPx, since ZXing can return a matrix larger than
    // requested.
    val bmp = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
        // Set cells become opaque black and all others opaque white, so the bitmap has no
        // transparent areas.
        bmp.setPixel(x, y, if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
    }
    return bmp
}

/**
 * Example: 28.224 px at density 2 gives 14.112 dp, which is 14.112 sp at font scale 1.
 */
private fun Float.sp(density: Density): TextUnit {
    return with(density) { this@sp.toDp().toSp() }
}

/*
 * Draws one barcode element for the label editor preview. The data is checked against the
 * symbology's rules, normalized, then rendered into a bitmap sized from the element's millimetre
 * dimensions. If checking, normalizing or rendering fails, a red message takes the bitmap's place.
 * Each of the three steps is cached with remember, so recomposition reruns it only when its keys
 * change.
 */


// Returns a hint when the data does not fit the symbology's rules, or null when it does.
private fun barcodeHelp(kind: BarcodeKind, data: String): String? = when (kind) {
    // Because && binds tighter than ||, the hint appears when the length is neither 12 nor 13, or
    // when any character is not a digit. For example, "590123412345" passes.
    BarcodeKind.Ean13 -> if (data.length != 12 && data.length != 13 || !data.all(Char::isDigit)) "EAN-13: 12 digits (app adds check) or 13" else null
    BarcodeKind.Ean8 -> if (data.length != 7 && data.length != 8 || !data.all(Char::isDigit)) "EAN-8: 7 digits (app adds check) or 8" else null
    BarcodeKind.UpcA -> if (data.length != 11 && data.length != 12 || !data.all(Char::isDigit)) "UPC-A: 11 digits (app adds check) or 12" else null
    BarcodeKind.UpcE -> if (data.length != 8 || !data.all(Char::isDigit)) "UPC-E needs 8 digits" else null
    // Empty data passes this check because its length 0 is even and all() is true on an empty
    // string. It is caught later by the blank check in RenderBarcode.
    BarcodeKind.ITF -> if (data.length % 2 != 0 || !data.all(Char::isDigit)) "ITF needs even number of digits" else null
    BarcodeKind.Code39 -> if (!data.all { it.isLetterOrDigit() || it in "-. \$/+%" }) "Code 39: only A-Z 0-9 - . space $ / + %" else null
    // Any Code 128 data is accepted here, so problems surface only as exceptions thrown during
    // bitmap generation.
    BarcodeKind.Code128 -> null
}

@Composable
private fun RenderBarcode(barcode: LabelElement.Barcode) {
    val density = LocalDensity.current
    // Bitmap size in dots (8 per mm); the height shrinks when the text line is shown below.
    val widthDots = with(density) { (barcode.widthMm * 8f).toDp().toPx().toInt() }.coerceAtLeast(20)
    val barcodeHeightDots = barcode.heightMm * 8f
    // A 15 mm height gives 120 dots, or 90 when the text line is shown.
    val heightDots = with(density) { (barcodeHeightDots * if (barcode.showText) 0.75f else 1f).toDp().toPx().toInt() }.coerceAtLeast(20)
    val help = remember(barcode.symbology, barcode.data) { barcodeHelp(barcode.symbology, barcode.data) }
    val normalizedData = remember(barcode.symbology, barcode.data) { normalizeBarcodeData(barcode.symbology, barcode.data) }
    // The result is a (bitmap, message) pair. A validation hint wins over everything else, and
    // blank data is rejected before generation is tried. Any exception becomes its message, or the
    // exception's simple class name when it has none.
    val bitmapResult = remember(normalizedData, barcode.symbology, widthDots, heightDots, help) {
        if (help != null) null to help
        else when {
            normalizedData.isBlank() -> null to "Empty barcode data"
            else -> runCatching { generateBitmap(normalizedData, barcode.symbology.toZxingFormat(), widthDots, heightDots) }
                .fold({ it to null }, { null to (it.message ?: it.javaClass.simpleName) })
        }
    }
    val bitmap = bitmapResult.first
    val error = bitmapResult.second

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (bitmap != null) {
            // FillBounds stretches the bitmap to fill the weighted slot, so its aspect ratio can
            // change.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "barcode",
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentScale = ContentScale.FillBounds,
            )
        } else {
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // The font is 0.18 of the barcode height in dots, at least 8. For example, 120
                // dots gives 21.6.
                Text(
                    text = error ?: "invalid barcode data",
                    modifier = Modifier.padding(4.dp),
                    color = Color(0xFFEF4444),
                    style = TextStyle(fontSize = (barcodeHeightDots * 0.18f).coerceAtLeast(8f).sp(density)),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (barcode.showText) {
            // Shows the normalized value rather than the raw input, with no line limit and visible
            // overflow.
            Text(
                text = normalizedData,
                color = Color.Black,
                style = TextStyle(fontSize = (barcodeHeightDots * 0.18f).coerceAtLeast(7f).sp(density), fontWeight = FontWeight.Normal),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible,
            )
        }
    }
}

/*
 * Draws a serial-number label element in one of three display modes. RenderSerial builds the shown
 * string from the element's prefix and zero-padded counter, then draws it as text, as a barcode,
 * or as a barcode above text. SerialBarcode sizes a CODE_128 bitmap from the element's millimetre
 * dimensions and keeps it across recompositions; if generation fails, it shows a red error message
 * instead.
 */


/* ──────────────────────────── Dispatch ───────────────────────── */

@Composable
private fun RenderSerial(serial: LabelElement.Serial) {
    val density = LocalDensity.current

    // Compute the current serial string: prefix + zero-padded number
    val numStr = serial.current.toString().padStart(serial.padding, '0')
    val fullStr = serial.prefix + numStr

    // For example, 10 pt gives 10 × 0.3528 × 8 ≈ 28.2, while 2 pt gives about 5.6 and is raised to
    // the floor of 8.
    val fontSizeSp = (serial.fontSizePt * 0.3528f * SerialMmToPx).coerceAtLeast(8f).sp(density)
    val textStyle = TextStyle(
        fontSize = fontSizeSp,
        fontWeight = if (serial.bold) FontWeight.Bold else FontWeight.Normal,
        fontStyle = if (serial.italic) FontStyle.Italic else FontStyle.Normal,
        textDecoration = if (serial.underline) TextDecoration.Underline else TextDecoration.None,
    )

    when (serial.displayMode) {
        SerialDisplayMode.TextOnly -> {
            // Visible overflow lets a long serial draw past the element's bounds instead of being
            // clipped or ellipsized.
            Text(
                text = fullStr,
                color = Color.Black,
                style = textStyle,
                overflow = TextOverflow.Visible,
                modifier = Modifier.padding(2.dp)
            )
        }
        SerialDisplayMode.BarcodeOnly -> {
            SerialBarcode(content = fullStr, serial = serial, occupyFull = true)
        }
        SerialDisplayMode.TextAndBarcode -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This is the only weighted child, so the barcode box takes all the height left
                // once the text below it is measured.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.75f),
                    contentAlignment = Alignment.Center
                ) {
                    SerialBarcode(content = fullStr, serial = serial, occupyFull = true)
                }
                Text(
                    text = fullStr,
                    color = Color.Black,
                    style = textStyle,
                    overflow = TextOverflow.Visible,
                    modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp)
                )
            }
        }
    }
}

@Composable
private fun SerialBarcode(content: String, serial: LabelElement.Serial, occupyFull: Boolean) {
    val density = LocalDensity.current
    // The value goes to dp and back to px in the same density, so it stays near widthMm × 8; for
    // example, 30 mm gives 240, and anything under 40 is raised to 40.
    val wPx = with(density) {
        (serial.widthMm * SerialMmToPx).toDp().toPx()
    }.toInt().coerceAtLeast(40)
    // Every mode except BarcodeOnly uses 0.75; for example, 20 mm high in TextAndBarcode gives 20
    // × 8 × 0.75 = 120 px, with a floor of 20.
    val hFraction = if (serial.displayMode == SerialDisplayMode.BarcodeOnly) 1f else 0.75f
    val hPx = with(density) {
        ((serial.heightMm * SerialMmToPx) * hFraction).toDp().toPx()
    }.toInt().coerceAtLeast(20)

    // The bitmap is rebuilt only when the string or pixel size changes, and runCatching turns any
    // generation error into null.
    val bitmap = remember(content, wPx, hPx) {
        runCatching { generateBitmap(content, BarcodeFormat.CODE_128, wPx, hPx) }.getOrNull()
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "serial barcode",
            modifier = (if (occupyFull) Modifier.fillMaxSize() else Modifier),
            contentScale = ContentScale.FillBounds
        )
    } else {
        Text(
            text = "(barcode error)",
            style = TextStyle(fontSize = (serial.heightMm * SerialMmToPx * 0.18f).coerceAtLeast(8f).sp(density)),
            color = Color(0xFFEF4444)
        )
    }
}

/**
 * Shared scale for font size, barcode width, barcode height and error-text size.
 */
private const val SerialMmToPx: Float = 8f
