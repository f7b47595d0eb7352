/*
 * Callback that stores each crop it receives in the shared crop state via setCrop.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class CropChange(
    private val cropState: MutableState<NormCrop>
) : (NormCrop) -> Unit {
    override fun invoke(it: NormCrop) {
        cropState.setCrop(it)
    }
}
