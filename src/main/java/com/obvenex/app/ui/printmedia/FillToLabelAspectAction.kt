/*
 * Two click handlers ask the view model for a box matching the label aspect in the display bitmap
 * and store it as a crop. The single-image one writes the crop state through FillBoxCallback. The
 * PDF one maps the box with cropToPage for the current rotation and stores it under the current
 * page.
 */
package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.obvenex.app.printer.BitmapTransforms

/** Computes the label-aspect box and applies it as the crop. */
internal class FillToLabelAspectAction(
    private val displayBitmap: Bitmap?,
    private val vm: PrintMediaViewModel,
    private val cropState: MutableState<NormCrop>,
) : () -> Unit {
    override fun invoke() {
        val bitmap = displayBitmap
        if (bitmap != null) {
            vm.fillToLabelAspect(bitmap, FillBoxCallback(cropState))
        }
    }
}

internal class FillPageToLabelAspectAction(
    private val displayBitmap: Bitmap?,
    private val vm: PrintMediaViewModel,
    private val cropsDelegate: MutableState<Map<Int, NormCrop>>,
    private val pageIndexDelegate: MutableState<Int>,
    private val rotationDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        val bmp = displayBitmap ?: return
        vm.fillToLabelAspect(bmp) { nb: BitmapTransforms.NormBox ->
            val raw = NormCrop(left = nb.left, top = nb.top, right = nb.right, bottom = nb.bottom)
            // Builds a new map in which this page's entry is replaced; pageIndex and rotation are
            // read when the view model calls back, not at the click.
            cropsDelegate.value = cropsDelegate.value + (pageIndexDelegate.value to cropToPage(raw, rotationDelegate.value))
        }
    }
}
