/*
 * Callback that turns a normalized box from BitmapTransforms into a NormCrop, field for field, and
 * stores it in the crop state.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import com.obvenex.app.printer.BitmapTransforms

internal class FillBoxCallback(
    private val cropState: MutableState<NormCrop>
) : (BitmapTransforms.NormBox) -> Unit {
    override fun invoke(box: BitmapTransforms.NormBox) {
        cropState.setCrop(NormCrop(box.left, box.top, box.right, box.bottom))
    }
}
