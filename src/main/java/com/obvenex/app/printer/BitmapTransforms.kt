package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import kotlin.math.max
import kotlin.math.min

object BitmapTransforms {

    /** Rotate the bitmap by [degrees] clockwise. */
    fun rotate(src: Bitmap, degrees: Int): Bitmap {
        // Normalizes negative and over-360 angles, e.g. -90 becomes 270 and 450 becomes 90.
        val d = ((degrees % 360) + 360) % 360
        if (d == 0) return src
        val m = Matrix().apply { postRotate(d.toFloat()) }
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
    }

    /** Mirror horizontally (left-right) and/or vertically (top-bottom). */
    fun mirror(src: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        if (!horizontal && !vertical) return src
        val m = Matrix().apply {
            postScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        }
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
    }

    /**
     * Crop to a subrectangle specified as fractions of width/height.
     * Inputs are clamped to the bitmap bounds; right/bottom are treated as the
     * exclusive end of the crop, not "distance from edge".
     */
    fun crop(src: Bitmap, left: Float, top: Float, right: Float, bottom: Float): Bitmap {
        // Left and top are clamped to leave at least one pixel, and right and bottom are kept past
        // them, so the crop is never empty.
        val l = (left * src.width).toInt().coerceIn(0, src.width - 1)
        val t = (top * src.height).toInt().coerceIn(0, src.height - 1)
        val r = (right * src.width).toInt().coerceIn(l + 1, src.width)
        val b = (bottom * src.height).toInt().coerceIn(t + 1, src.height)
        return Bitmap.createBitmap(src, l, t, r - l, b - t)
    }

    /**
     * Apply brightness and contrast via a [ColorMatrix]. Both are -100..+100.
     *
     * Brightness adds a constant offset to every channel (0 = neutral).
     * Contrast scales the per-channel differences from mid-grey (0 = neutral).
     */
    fun applyBrightnessContrast(src: Bitmap, brightness: Int, contrast: Int): Bitmap {
        if (brightness == 0 && contrast == 0) return src
        val m = ColorMatrix(buildBrightnessContrastMatrix(brightness, contrast))
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(m) }
        Canvas(out).drawBitmap(src, 0f, 0f, paint)
        return out
    }

    /**
     * Standard contrast + brightness 5x4 matrix.
     * Contrast scalar: 0 -> 1, +100 -> 2, -100 -> 0.
     * Brightness offset: 0 -> 0, +100 -> 255, -100 -> -255.
     */
    fun buildBrightnessContrastMatrix(brightness: Int, contrast: Int): FloatArray {
        // Brightness is mapped onto the 0..255 channel range: 100 gives an offset of 255.
        val b = brightness.coerceIn(-100, 100) * 2.55f
        val c = contrast.coerceIn(-100, 100) / 100f + 1f
        // Offsetting by (1 - c) * 128 keeps mid-grey fixed while contrast scales around it; c = 2
        // gives t = -128.
        val t = (1f - c) * 128f + b
        return floatArrayOf(
            c, 0f, 0f, 0f, t,
            0f, c, 0f, 0f, t,
            0f, 0f, c, 0f, t,
            0f, 0f, 0f, 1f, 0f,
        )
    }

    /**
     * Detect non-white bounding box. Returns (left, top, right, bottom) as
     * 0..1 fractions of the original. A pixel counts as "non-white" if its
     * luminance is below [threshold] (0..255). If the image is uniformly
     * near-white the full box is returned.
     */
    fun detectAutoCrop(src: Bitmap, threshold: Int = 210): NormBox {
        val w = src.width
        val h = src.height
        // Very small images are not worth scanning and are left uncropped.
        if (w < 4 || h < 4) return NormBox.FULL
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)

        val lum = { argb: Int ->
            // Composite over white so transparent areas count as light.
            val a = (argb ushr 24) and 0xFF
            val r = (((argb shr 16) and 0xFF) * a + 255 * (255 - a)) / 255
            val g = (((argb shr 8) and 0xFF) * a + 255 * (255 - a)) / 255
            val b = ((argb and 0xFF) * a + 255 * (255 - a)) / 255
            (r * 299 + g * 587 + b * 114) / 1000
        }
        // Scan top-down / bottom-up / left-right / right-left and stop at
        // the first row/col that is not all light.
        fun rowAllLight(y: Int): Boolean {
            val base = y * w
            for (x in 0 until w) if (lum(pixels[base + x]) < threshold) return false
            return true
        }
        fun colAllLight(x: Int): Boolean {
            for (y in 0 until h) if (lum(pixels[y * w + x]) < threshold) return false
            return true
        }
        // Bottom and right scans stop at the top and left found, so they never pass each other.
        var y0 = 0; while (y0 < h && rowAllLight(y0)) y0++
        var y1 = h - 1; while (y1 > y0 && rowAllLight(y1)) y1--
        var x0 = 0; while (x0 < w && colAllLight(x0)) x0++
        var x1 = w - 1; while (x1 > x0 && colAllLight(x1)) x1--
        if (x0 > x1 || y0 > y1) return NormBox.FULL
        return NormBox(
            left = x0.toFloat() / w,
            top = y0.toFloat() / h,
            right = (x1 + 1).toFloat() / w,
            bottom = (y1 + 1).toFloat() / h,
        )
    }

    /** Normalized rectangle. */
    data class NormBox(val left: Float, val top: Float, val right: Float, val bottom: Float) {
        companion object { val FULL = NormBox(0f, 0f, 1f, 1f) }
    }

    /**
     * Compute a NormBox that makes the source fill the label at the label's
     * aspect ratio (cover-fit, center-crop). Returns FULL when the ratios
     * already match.
     */
    fun fillCrop(src: Bitmap, labelWidthMm: Float, labelHeightMm: Float): NormBox {
        // A zero-height source or label gives infinite or NaN ratios here.
        val srcRatio = src.width.toFloat() / src.height
        val labelRatio = labelWidthMm / labelHeightMm
        // Ratios within 0.01 count as matching to avoid slivers of crop.
        if (kotlin.math.abs(srcRatio - labelRatio) < 0.01f) return NormBox.FULL
        return if (srcRatio > labelRatio) {
            // Image is wider than label — crop left/right.
            val keep = (labelRatio * src.height / src.width) // fraction of width to keep
            val off = (1f - keep) / 2f
            NormBox(off, 0f, 1f - off, 1f)
        } else {
            // Image is taller than label — crop top/bottom.
            val keep = (src.width / labelRatio / src.height)
            val off = (1f - keep) / 2f
            NormBox(0f, off, 1f, 1f - off)
        }
    }

    /**
     * Parse a page-range expression like "1,3,5-7" into 0-based page indices,
     * in the order they appear. Returns null for empty input or when no valid
     * pages were found. Invalid tokens and out-of-range values are silently
     * skipped.
     */
    fun parsePageRange(expr: String, totalPages: Int): List<Int>? {
        val trimmed = expr.trim()
        if (trimmed.isEmpty()) return null
        val out = mutableListOf<Int>()
        for (token in trimmed.split(",")) {
            val part = token.trim()
            if (part.isEmpty()) continue
            if (part.contains("-")) {
                // Only the first dash splits, so "3-" or "-2" fail to parse and are skipped.
                val bounds = part.split("-", limit = 2).map { it.trim() }
                val a = bounds[0].toIntOrNull() ?: continue
                val b = bounds[1].toIntOrNull() ?: continue
                // Reversed ranges such as "7-5" yield 5, 6, 7 in ascending order.
                val lo = min(a, b); val hi = max(a, b)
                // Duplicates are kept, so "1,1" selects the first page twice.
                for (p in lo..hi) if (p in 1..totalPages) out += p - 1
            } else {
                val p = part.toIntOrNull() ?: continue
                if (p in 1..totalPages) out += p - 1
            }
        }
        return if (out.isEmpty()) null else out
    }
}
