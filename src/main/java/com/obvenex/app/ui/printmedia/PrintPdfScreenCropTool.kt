/*
 * Toggles the crop drawer, and when opening it, seeds a default crop for the page being shown.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenCropTool(
    private val currentCrop: NormCrop,
    private val currentDrawer: MutableState<PdfDrawer>,
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val pageIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        if (readCurrentDrawer(currentDrawer) == PdfDrawer.Crop) {
            setCurrentDrawer(currentDrawer, PdfDrawer.None)
        } else {
            setCurrentDrawer(currentDrawer, PdfDrawer.Crop)
            // Only a page still at NormCrop.FULL gets the inset box, which keeps the middle 80% on
            // each axis (0.1 to 0.9); custom crops stay as they are.
            if (currentCrop == NormCrop.FULL) {
                setCrops(
                    crops,
                    readCrops(crops) + (readPageIndex(pageIndex) to NormCrop(0.1f, 0.1f, 0.9f, 0.9f)),
                )
            }
        }
    }
}
