/*
 * Click handler that sets the crop state to the content bounding box
 * BitmapTransforms.detectAutoCrop finds, copying left, top, right and bottom in order.
 */
package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.obvenex.app.printer.BitmapTransforms

/** Replaces the crop with the detected content bounding box. */
internal class AutoCropAction(
    private val displayBitmap: Bitmap?,
    private val cropState: MutableState<NormCrop>,
) : () -> Unit {
    override fun invoke() {
        val bitmap = displayBitmap
        // With no bitmap the click does nothing and the crop stays as it was.
        if (bitmap != null) {
            val box = BitmapTransforms.detectAutoCrop(bitmap)
            cropState.setCrop(NormCrop(box.left, box.top, box.right, box.bottom))
        }
    }
}
