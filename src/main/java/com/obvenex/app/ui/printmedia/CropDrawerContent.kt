/*
 * Builds the crop drawer for a single image, whose crop is one state, and for a PDF, whose crops
 * sit in a map from page index to crop. Both hand CropDrawer auto-crop, fit, fill and reset
 * actions. The PDF drawer adds apply-to-this-page, apply-to-all-pages and reset-all actions, and
 * shows the apply buttons only when there is more than one page.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal class CropDrawerContent(
    private val displayBitmap: Bitmap?,
    private val cropState: MutableState<NormCrop>,
    private val vm: PrintMediaViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Built anew on every composition from the bitmap this instance holds; with a null bitmap
        // the click does nothing.
        val autoCrop = AutoCropAction(displayBitmap, cropState)
        // Remembered without keys, so the same instance is reused across recompositions.
        val reset1 = remember { ResetCropFull(cropState) }
        val fill = FillToLabelAspectAction(displayBitmap, vm, cropState)
        // Like onFit, this sets the crop to NormCrop.FULL.
        val reset2 = remember { ResetCropFullLater(cropState) }
        CropDrawer(
            onAutoCrop = autoCrop,
            onFit = reset1,
            onFill = fill,
            onReset = reset2,
        )
    }
}

/**
 * PDF variant: pageIndex picks the entry in crops that the page-level actions work on, and
 * currentCrop is the crop handed to both apply actions.
 */
internal class PdfCropDrawerContent(
    private val pageIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val pdfUri: MutableState<Uri?>,
    private val context: Context,
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val currentDrawer: MutableState<PdfDrawer>,
    private val displayBitmap: Bitmap?,
    private val vm: PrintMediaViewModel,
    private val rotation: MutableState<Int>,
    private val pageCount: MutableState<Int>,
    private val currentCrop: NormCrop,
) {
    /**
     * The composable's scope parameter shadows the CoroutineScope field, so this.scope is passed
     * wherever the coroutine scope is needed.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // pageCount is read during composition, so the apply buttons refresh whenever pageCount
        // changes.
        CropDrawer(
            onAutoCrop = AutoCropAllPagesAction(
                this.scope,
                pdfUri,
                context,
                crops,
                currentDrawer,
            ),
            onReset = ClearPageCropAction(crops, pageIndex),
            onFill = FillPageToLabelAspectAction(
                displayBitmap,
                vm,
                crops,
                pageIndex,
                rotation,
            ),
            onFit = RemoveCropForPageAction(crops, pageIndex),
            showApplyButtons = pageCount.value > 1,
            onApplyThisPage = ApplyCropToPageAction(
                currentCrop,
                context,
                pageIndex,
                crops,
                currentDrawer,
            ),
            onApplyAllPages = ApplyCropToAllPagesAction(
                currentCrop,
                this.scope,
                pageIndex,
                pdfUri,
                currentDrawer,
                context,
                pageCount,
                crops,
            ),
            onResetAllPages = ClearAllCropsAction(context, crops, currentDrawer),
        )
    }
}
