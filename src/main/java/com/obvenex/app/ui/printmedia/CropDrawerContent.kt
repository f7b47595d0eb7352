package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CropDrawerContent(
    private val displayBitmap: Bitmap?,
    private val cropState: MutableState<NormCrop>,
    private val vm: PrintMediaViewModel,
) {
    /**
     * The auto-crop and fill actions capture the current bitmap, so they are built again on each
     * composition. The two reset actions are remembered once, because they only capture the crop
     * state.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val autoCrop = AutoCropAction(displayBitmap, cropState)
        val reset1 = remember { ResetCropFull(cropState) }
        val fill = FillToLabelAspectAction(displayBitmap, vm, cropState)
        val reset2 = remember { ResetCropFullLater(cropState) }
        CropDrawer(
            onAutoCrop = autoCrop,
            onFit = reset1,
            onFill = fill,
            onReset = reset2,
        )
    }
}
