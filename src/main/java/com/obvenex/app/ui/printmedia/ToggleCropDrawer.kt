/*
 * Closes the Crop drawer if it is open. Otherwise it opens the drawer and, while the crop is still
 * FULL, seeds a box inset 10% on each side, so an existing crop is kept.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ToggleCropDrawer(
    private val currentDrawer: MutableState<ImgDrawer>,
    private val crop: MutableState<NormCrop>,
) : () -> Unit {
    override fun invoke() {
        if (currentDrawer.value == ImgDrawer.Crop) {
            currentDrawer.value = ImgDrawer.None
            return
        }

        currentDrawer.value = ImgDrawer.Crop
        if (crop.value == NormCrop.FULL) {
            crop.value = NormCrop(0.1f, 0.1f, 0.9f, 0.9f)
        }
    }
}
