/*
 * Draws the label editor surface: the label size is turned into a canvas size in mm, and that size
 * is converted to dp through the zoom-scaled pixels per mm. The layout puts a spacer and the
 * horizontal ruler on top, then the vertical ruler beside a white, clipped canvas box that holds
 * one DraggableElement per element. Extra per-element data (sticker asset keys, tables, border
 * presets) comes from a Hilt-provided store's state and is matched by element id. User actions go
 * back to the caller only through the callbacks, and a background tap clears the selection.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.obvenex.app.data.excel.DataRow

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
    modifier: Modifier = Modifier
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
                lengthMm = canvasWidthMm,
                lengthDp = canvasWidthDp,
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
                lengthMm = canvasHeightMm,
                // Vertical ruler must match canvas display height (after zoom).
                lengthDp = canvasHeightDp,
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
                        el = el,
                        isSelected = el.id == selectedId,
                        // pxPerMm scaling cho render ở mọi zoom factor.
                        pxPerMm = effPxPerMm,
                        canvasWidthMm = canvasWidthMm,
                        stickerAssetKey = extendedState.stickers[el.id]?.assetKey,
                        onSelect = { onSelect(el.id) },
                        onMove = onMove,
                        onResize = onResize,
                        onRotate = onRotate,
                        onAutoGrowText = onAutoGrowText,
                        dataRow = dataRow,
                        tableElement = extendedState.tables[el.id],
                        // Pass border preset (default Sharp).
                        borderPreset = extendedState.borderPreset[el.id]
                            ?: com.obvenex.app.ui.model.BorderPreset.Sharp,
                    )
                }
            }
        }
    }
}
