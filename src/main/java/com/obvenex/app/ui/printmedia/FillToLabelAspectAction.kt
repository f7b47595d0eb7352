package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/** Computes the label-aspect box and applies it as the crop. */
internal class FillToLabelAspectAction(
    private val displayBitmap: Bitmap?,
    private val vm: PrintMediaViewModel,
    private val cropState: MutableState<NormCrop>,
) : () -> Unit {
    /**
     * Without a bitmap nothing is computed. Otherwise the resulting box reaches the crop through
     * FillBoxCallback.
     */
    override fun invoke() {
        val bitmap = displayBitmap
        if (bitmap != null) {
            vm.fillToLabelAspect(bitmap, FillBoxCallback(cropState))
        }
    }
}
