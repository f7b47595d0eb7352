/*
 * Sets the crop to NormCrop.FULL at once; its body matches ResetCropFull.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ResetCropFullLater(
    private val cropState: MutableState<NormCrop>
) : () -> Unit {
    override fun invoke() {
        cropState.setCrop(NormCrop.FULL)
    }
}
