package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import kotlin.math.abs
import kotlin.math.sqrt

object SmartCrop {
    class Gray(val w: Int, val h: Int, val px: IntArray)
    private const val MATCH_WIDTH = 1200

    /** Rows compared at each crop edge. */
    private const val BAND = 48

    /** Maximum vertical shift searched (fraction of height). */
    private const val MAX_SHIFT = 0.15f

    /** Bands this flat carry no finding and are ignored. */
    private const val MIN_STD = 3.0

    /** Render a page as a grayscale image for comparison. */
    fun render(renderer: PdfRenderer, index: Int): Gray {
        renderer.openPage(index).use { page ->
            val h = (MATCH_WIDTH.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
            val bmp = Bitmap.createBitmap(MATCH_WIDTH, h, Bitmap.Config.ARGB_8888)
            // PdfRenderer leaves transparent areas untouched, so white background keeps blank
            // regions from reading as black.
            bmp.eraseColor(android.graphics.Color.WHITE)
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
            val px = IntArray(MATCH_WIDTH * h)
            bmp.getPixels(px, 0, MATCH_WIDTH, 0, 0, MATCH_WIDTH, h)
            bmp.recycle()
            for (i in px.indices) {
                val c = px[i]
                // Weighted luma, 0..255: pure red (255,0,0) gives 255*299/1000 = 76.
                px[i] = (((c shr 16) and 255) * 299 + ((c shr 8) and 255) * 587 + (c and 255) * 114) / 1000
            }
            return Gray(MATCH_WIDTH, h, px)
        }
    }

    /**
     * Carry [crop] from the ref page to the tgt page: find how far the content
     * at the crop's top and bottom edges moved and shift each edge by that
     * amount. Returns [crop] unchanged when the pages differ in size or the
     * result would be too thin.
     */
    fun follow(ref: Gray, tgt: Gray, crop: NormCrop): NormCrop {
        if (ref.w != tgt.w || ref.h != tgt.h) return crop
        val h = ref.h
        // Right is kept at least one column past left, so the sampled span is never empty.
        val left = (crop.left * ref.w).toInt().coerceIn(0, ref.w - 1)
        val right = (crop.right * ref.w).toInt().coerceIn(left + 1, ref.w)
        val refTop = (crop.top * h).toInt()
        val refBot = (crop.bottom * h).toInt()
        val maxShift = (h * MAX_SHIFT).toInt()
        // Top edge searches the band just below it, bottom edge the band just above, so both look
        // at content inside the crop.
        val dTop = offset(ref, tgt, refTop, refTop + BAND, left, right, maxShift)
        val dBot = offset(ref, tgt, refBot - BAND, refBot, left, right, maxShift)
        val top = ((refTop + dTop).toFloat() / h).coerceIn(0f, 1f)
        val bottom = ((refBot + dBot).toFloat() / h).coerceIn(0f, 1f)
        // Below 2% of the page height the followed crop is rejected in favour of the original.
        if (bottom - top < 0.02f) return crop
        return NormCrop(crop.left, top, crop.right, bottom)
    }

    /**
     * Best vertical shift (ref row y → tgt row y + shift) for the grayscale
     * band [y0In, y1In), sampling every second column in [left, right) and
     * scoring by sum of absolute differences within ±[maxShift] rows.
     * 0 when the band is too short or too flat on the reference page.
     */
    private fun offset(ref: Gray, tgt: Gray, y0In: Int, y1In: Int, left: Int, right: Int, maxShift: Int): Int {
        val w = ref.w
        val h = ref.h
        val y0 = y0In.coerceAtLeast(0)
        val y1 = y1In.coerceAtMost(h)
        // Under 8 rows gives too few samples to trust a match.
        if (y1 - y0 < 8) return 0
        // Skip bands without enough contrast on the reference page.
        var n = 0; var sum = 0.0; var sq = 0.0
        for (y in y0 until y1) {
            val row = y * w
            var x = left
            while (x < right) { val v = ref.px[row + x]; sum += v; sq += v.toDouble() * v; n++; x += 2 }
        }
        val mean = sum / n
        // Standard deviation of the sampled pixels; a near-uniform band would match any shift
        // equally.
        if (sqrt((sq / n - mean * mean).coerceAtLeast(0.0)) < MIN_STD) return 0

        var bestDy = 0
        var bestCost = Long.MAX_VALUE
        for (i in 0..maxShift * 2) {
            // Shifts are tried as 0, -1, 1, -2, 2, ...; since only a strictly lower cost replaces
            // the best, ties favour the smallest shift.
            val dy = if (i % 2 == 0) i / 2 else -((i + 1) / 2)
            // Shifts that would read tgt rows outside the page are skipped.
            if (y0 + dy < 0 || y1 + dy > h) continue
            var c = 0L
            var y = y0
            // Stops summing once this shift already costs as much as the best so far.
            while (y < y1 && c < bestCost) {
                val ro = y * w
                val to = (y + dy) * w
                var x = left
                while (x < right) { c += abs(ref.px[ro + x] - tgt.px[to + x]); x += 2 }
                y++
            }
            if (c < bestCost) { bestCost = c; bestDy = dy }
        }
        return bestDy
    }
}
