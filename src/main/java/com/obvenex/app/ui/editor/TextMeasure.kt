package com.obvenex.app.ui.editor

/**
 * Approximate text-content measurement used to size a text element's
 * footprint in millimetres:
 *
 *   size_mm(fontSizePt) = fontSizePt × 0.3528
 */
object TextMeasure {

    private const val MM_PER_PT = 0.3528f
    private const val AVG_CHAR_WIDTH_EM = 0.6f
    private const val LINE_HEIGHT_EM = 1.45f
    /** Slight small-font under-estimation guard so the bounding box rarely clips. */
    private const val SAFETY_PADDING_MM = 1f

    /**
     * Measure an approximate `(widthMm, heightMm)` for the given [text] at
     * [fontSizePt]. When the optional [maxWidthMm] is positive, manual
     * newlines are hard breaks and each logical line wraps independently.
     */
    fun measure(text: String, fontSizePt: Int, maxWidthMm: Float = 0f): Pair<Float, Float> {
        val effectiveText = text.ifEmpty { "" }
        val sizeMm = fontSizePt * MM_PER_PT
        val avgCharWidth = AVG_CHAR_WIDTH_EM * sizeMm
        val lineHeight = LINE_HEIGHT_EM * sizeMm
        if (maxWidthMm <= 0f) {
            val lines = effectiveText.split('\n')
            val longest = lines.maxOf { it.length }
            return (longest * avgCharWidth + SAFETY_PADDING_MM) to
                (lines.size * lineHeight + SAFETY_PADDING_MM)
        }
        val maxCharsPerLine = kotlin.math.max(1, (maxWidthMm / avgCharWidth).toInt())
        val lineCount = effectiveText.split('\n').sumOf { line ->
            if (line.isEmpty()) 1 else kotlin.math.ceil(line.length.toDouble() / maxCharsPerLine).toInt()
        }
        val wrappedWidth = kotlin.math.min(maxWidthMm, effectiveText.length * avgCharWidth + SAFETY_PADDING_MM)
        return wrappedWidth to (lineCount * lineHeight + SAFETY_PADDING_MM)
    }
}
