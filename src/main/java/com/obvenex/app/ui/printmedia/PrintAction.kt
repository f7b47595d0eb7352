/*
 * Builds the bitmap to print from the displayed bitmap and the current editor state, then hands it
 * with the copy count to the view model. The crop is applied first, then brightness and contrast.
 * Each step is skipped while its state is at the neutral value, so an unedited image reaches
 * printBitmap as the same Bitmap object.
 */
package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.obvenex.app.printer.BitmapTransforms

internal class PrintAction(
    private val displayBitmap: Bitmap?,
    private val vm: PrintMediaViewModel,
    private val crop: MutableState<NormCrop>,
    private val brightness: MutableState<Int>,
    private val contrast: MutableState<Int>,
    private val copies: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Nothing is printed while no bitmap is displayed.
        val baseBitmap = displayBitmap ?: return

        var finalBitmap = baseBitmap
        if (crop.value != NormCrop.FULL) {
            finalBitmap = BitmapTransforms.crop(
                finalBitmap,
                crop.value.left,
                crop.value.top,
                crop.value.right,
                crop.value.bottom,
            )
        }
        if (brightness.value != 0 || contrast.value != 0) {
            finalBitmap = BitmapTransforms.applyBrightnessContrast(
                finalBitmap,
                brightness.value,
                contrast.value,
            )
        }
        vm.printBitmap(finalBitmap, copies.value)
    }
}
