/*
 * Callback that sets the crop state to NormCrop.FULL, replacing any current crop.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ResetCropFull(
    private val cropState: MutableState<NormCrop>
) : () -> Unit {
    override fun invoke() {
        cropState.setCrop(NormCrop.FULL)
    }
}
