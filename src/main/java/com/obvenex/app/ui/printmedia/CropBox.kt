/*
 * Draws a crop rectangle over letterboxed content and lets the user reshape it by touch. The
 * gesture handler and the drawing code each fit the content aspect inside the box to get the same
 * pixel rect, then map the normalized crop into it. On pointer down, classify picks a drag mode
 * from where the touch lands relative to the crop's pixel edges. Each move is turned into
 * normalized deltas, applyDrag builds the next NormCrop from them, and the result goes to
 * onCropChange. The overlay stores no crop of its own, so the caller must pass the emitted value
 * back as crop for the drawing to follow.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Draggable crop box drawn over content whose full frame has a known [contentAspect].
 * Coordinates are normalized (0..1). Corner handles resize from that corner; edges resize;
 * inside drags the whole rect. Emits via [onCropChange].
 */
@Composable
fun CropOverlay(
    crop: NormCrop,
    contentAspect: Float,
    onCropChange: (NormCrop) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Set by onSizeChanged and read by both the gesture and draw code; until the first layout it
    // stays Zero, and both of them return early in that case.
    var boxSize by remember { mutableStateOf(IntSize.Zero) }

    // pointerInput(Unit) never restarts, so the running gesture reads the latest crop, aspect and
    // callback through these holders rather than the values from the first composition.
    val cropS = rememberUpdatedState(crop)
    val aspectS = rememberUpdatedState(contentAspect)
    val onChangeS = rememberUpdatedState(onCropChange)

    // Hit radii in pixels: a touch within 56dp of a corner takes that corner; edges are caught
    // within 40dp.
    val cornerHitPx = with(density) { 56.dp.toPx() }
    val edgeHitPx = with(density) { 40.dp.toPx() }
    val handlePx = with(density) { 14.dp.toPx() }

    Box(
        modifier = modifier
            .onSizeChanged { boxSize = it }
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets a crop drag start even if another handler
                    // already consumed the down.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    val size = boxSize
                    val aspect = aspectS.value
                    // Before layout, or with a non-positive aspect, the gesture is ignored.
                    if (size == IntSize.Zero || aspect <= 0f) return@awaitEachGesture
                    val W = size.width.toFloat()
                    val H = size.height.toFloat()
                    // Fit the content aspect inside the box.
                    val fitW: Float; val fitH: Float
                    // Example: a 1000x500 box (ratio 2) with aspect 1.5 is height-limited, giving
                    // fitH 500, fitW 750, fitX 125 and fitY 0.
                    if (aspect > W / H) { fitW = W; fitH = W / aspect } else { fitH = H; fitW = H * aspect }
                    val fitX = (W - fitW) / 2f
                    val fitY = (H - fitH) / 2f
                    if (fitW <= 0f || fitH <= 0f) return@awaitEachGesture

                    fun sx(nx: Float) = fitX + nx * fitW
                    fun sy(ny: Float) = fitY + ny * fitH
                    // The crop as it was at the down event; the drag mode is chosen against this
                    // snapshot.
                    val base = cropS.value
                    val sl = sx(base.left); val st = sy(base.top)
                    val sr = sx(base.right); val sb = sy(base.bottom)

                    val mode = classify(down.position, sl, st, sr, sb, cornerHitPx, edgeHitPx)
                    if (mode == DragMode.None) return@awaitEachGesture
                    down.consume()

                    // Each delta is applied to the last crop built here, so the drag does not
                    // depend on how quickly the parent passes crop back.
                    var current = base
                    drag(down.id) { change ->
                        val delta = change.positionChange()
                        // Pixel deltas become fractions of the fitted content, e.g. 75px across a
                        // fitW of 750 gives dx 0.1.
                        val dx = delta.x / fitW
                        val dy = delta.y / fitH
                        if (dx != 0f || dy != 0f) {
                            // minSize 0.08 keeps every resized side at least 8% of the content's
                            // width or height.
                            current = applyDrag(current, mode, dx, dy, minSize = 0.08f)
                            onChangeS.value(current)
                            change.consume()
                        }
                    }
                }
            }
            .drawWithContent {
                // content
                drawContent()
                val size = boxSize
                // Repeats the gesture's fit computation so the drawn box lines up with the hit
                // areas.
                if (size == IntSize.Zero || contentAspect <= 0f) return@drawWithContent
                val W = size.width.toFloat()
                val H = size.height.toFloat()
                val fitW: Float; val fitH: Float
                if (contentAspect > W / H) { fitW = W; fitH = W / contentAspect } else { fitH = H; fitW = H * contentAspect }
                val fitX = (W - fitW) / 2f
                val fitY = (H - fitH) / 2f
                val c = crop
                val sl = fitX + c.left * fitW
                val st = fitY + c.top * fitH
                val sr = fitX + c.right * fitW
                val sb = fitY + c.bottom * fitH
                val cw = sr - sl
                val ch = sb - st

                // Half-transparent black used to shade the content outside the crop.
                val dim = Color(0x80000000.toInt())
                // Dim everything OUTSIDE the crop (4 bands of the content fit area).
                drawRect(dim, Offset(fitX, fitY), Size(fitW, st - fitY))            // top
                // The left and right bands below span only the crop's height, so they do not
                // overlap the top and bottom bands.
                drawRect(dim, Offset(fitX, sb), Size(fitW, fitY + fitH - sb))       // bottom
                drawRect(dim, Offset(fitX, st), Size(sl - fitX, ch))                // left
                drawRect(dim, Offset(sr, st), Size(fitX + fitW - sr, ch))           // right

                val accent = Color(0xFFF97316)
                // The stroke width is 4 raw pixels, not dp.
                drawRect(accent, Offset(sl, st), Size(cw, ch), style = Stroke(width = 4f))

                // Rule-of-thirds grid for alignment feel
                val grid = Color(0xCCFFFFFF)
                // i = 1 and 2 place one vertical and one horizontal line at each third of the
                // crop.
                for (i in 1..2) {
                    val gx = sl + cw * i / 3f
                    drawLine(grid, Offset(gx, st), Offset(gx, sb), strokeWidth = 1f)
                    val gy = st + ch * i / 3f
                    drawLine(grid, Offset(sl, gy), Offset(sr, gy), strokeWidth = 1f)
                }

                // Corner handles
                listOf(Offset(sl, st), Offset(sr, st), Offset(sl, sb), Offset(sr, sb))
                    .forEach { p ->
                        drawCircle(Color.White, handlePx, p)
                        // The accent circle is 3px smaller, which leaves a white ring around each
                        // handle.
                        drawCircle(accent, handlePx - 3f, p)
                    }
                // Edge-midpoint bars to hint edge-dragging
                val bar = with(density) { 28.dp.toPx() }
                val barTh = with(density) { 5.dp.toPx() }
                // Each bar is centred on an edge midpoint and straddles the edge line.
                drawRoundRect(accent, Offset(sl + cw / 2f - bar / 2f, st - barTh / 2f), Size(bar, barTh), cornerRadius = androidx.compose.ui.geometry.CornerRadius(2f))
                drawRoundRect(accent, Offset(sl + cw / 2f - bar / 2f, sb - barTh / 2f), Size(bar, barTh), cornerRadius = androidx.compose.ui.geometry.CornerRadius(2f))
                drawRoundRect(accent, Offset(sl - barTh / 2f, st + ch / 2f - bar / 2f), Size(barTh, bar), cornerRadius = androidx.compose.ui.geometry.CornerRadius(2f))
                drawRoundRect(accent, Offset(sr - barTh / 2f, st + ch / 2f - bar / 2f), Size(barTh, bar), cornerRadius = androidx.compose.ui.geometry.CornerRadius(2f))
            }
    )
}


/**
 * Checks the nearest corner first, then the edges in the order left, right, top, bottom, and
 * finally the interior. Example: a touch 30px from the top-left corner returns CornerTL even if it
 * also lies near an edge.
 */
private fun classify(p: Offset, sl: Float, st: Float, sr: Float, sb: Float, corner: Float, edge: Float): DragMode {
    val corners = listOf(
        DragMode.CornerTL to (p - Offset(sl, st)).getDistance(),
        DragMode.CornerTR to (p - Offset(sr, st)).getDistance(),
        DragMode.CornerBL to (p - Offset(sl, sb)).getDistance(),
        DragMode.CornerBR to (p - Offset(sr, sb)).getDistance(),
    ).minByOrNull { it.second }
    if (corners != null && corners.second < corner) return corners.first
    // The edge bands reach edge pixels past the rect's ends, so an edge can be grabbed slightly
    // outside the crop.
    val inX = p.x > sl - edge && p.x < sr + edge
    val inY = p.y > st - edge && p.y < sb + edge
    return when {
        abs(p.x - sl) < edge && inY -> DragMode.EdgeL
        abs(p.x - sr) < edge && inY -> DragMode.EdgeR
        abs(p.y - st) < edge && inX -> DragMode.EdgeT
        abs(p.y - sb) < edge && inX -> DragMode.EdgeB
        // Move applies only inside the rect and more than edge pixels away from every side,
        // because closer touches match an edge first.
        p.x in sl..sr && p.y in st..sb -> DragMode.Move
        else -> DragMode.None
    }
}

/**
 * Returns a new crop that keeps all coordinates in 0..1. Sides that are not dragged keep their
 * values.
 */
private fun applyDrag(c: NormCrop, mode: DragMode, dx: Float, dy: Float, minSize: Float): NormCrop {
    var l = c.left; var t = c.top; var r = c.right; var b = c.bottom
    when (mode) {
        DragMode.Move -> {
            val w = r - l; val h = b - t
            // Clamping the origin keeps the size. Example: w 0.5, l 0.6, dx 0.1 coerces l into
            // 0..0.5, giving l 0.5 and r 1.0.
            l = (l + dx).coerceIn(0f, 1f - w); t = (t + dy).coerceIn(0f, 1f - h)
            r = l + w; b = t + h
        }
        // maxOf(0f, …) keeps the clamp range non-empty when the opposite edge sits below minSize.
        // Example: r 0.3 limits l to 0..0.22.
        DragMode.CornerTL -> { l = (l + dx).coerceIn(0f, maxOf(0f, r - minSize)); t = (t + dy).coerceIn(0f, maxOf(0f, b - minSize)) }
        // minOf(1f, …) does the same for the upper edge, so r can never be pushed past 1.
        DragMode.CornerTR -> { r = (r + dx).coerceIn(minOf(1f, l + minSize), 1f); t = (t + dy).coerceIn(0f, maxOf(0f, b - minSize)) }
        DragMode.CornerBL -> { l = (l + dx).coerceIn(0f, maxOf(0f, r - minSize)); b = (b + dy).coerceIn(minOf(1f, t + minSize), 1f) }
        DragMode.CornerBR -> { r = (r + dx).coerceIn(minOf(1f, l + minSize), 1f); b = (b + dy).coerceIn(minOf(1f, t + minSize), 1f) }
        DragMode.EdgeL -> l = (l + dx).coerceIn(0f, maxOf(0f, r - minSize))
        DragMode.EdgeR -> r = (r + dx).coerceIn(minOf(1f, l + minSize), 1f)
        DragMode.EdgeT -> t = (t + dy).coerceIn(0f, maxOf(0f, b - minSize))
        DragMode.EdgeB -> b = (b + dy).coerceIn(minOf(1f, t + minSize), 1f)
        // None changes nothing, and the crop is returned with its values unchanged.
        DragMode.None -> {}
    }
    return NormCrop(l, t, r, b)
}
