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
