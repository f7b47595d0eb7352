package com.obvenex.app.ui.printmedia

/**
 * Crop bounds as fractions of the source size, each 0 to 1.
 */
data class NormCrop(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    /**
     * Whole source kept: left and top 0, right and bottom 1.
     */
    companion object { val FULL = NormCrop(0f, 0f, 1f, 1f) }
}

/**
 * A crop drawn on the preview turned [rotationDeg] clockwise, as the same box on the unturned
 * page (the print crops first and turns after).
 */
fun cropToPage(crop: NormCrop, rotationDeg: Int): NormCrop = when (((rotationDeg % 360) + 360) % 360) {
    90 -> NormCrop(crop.top, 1f - crop.right, crop.bottom, 1f - crop.left)
    180 -> NormCrop(1f - crop.right, 1f - crop.bottom, 1f - crop.left, 1f - crop.top)
    270 -> NormCrop(1f - crop.bottom, crop.left, 1f - crop.top, crop.right)
    else -> crop
}
