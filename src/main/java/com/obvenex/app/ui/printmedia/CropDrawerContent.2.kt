package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Composable drawer body for cropping one PDF page; every action reads and writes the shared state
 * holders passed in, so edits show up in the owning screen.
 */
private class CropDrawerContent(
    private val pageIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val pdfUri: MutableState<Uri?>,
    private val context: Context,
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val currentDrawer: MutableState<PdfDrawer?>,
    private val displayBitmap: Bitmap,
    private val vm: PrintMediaViewModel,
    private val rotation: MutableState<Int>,
    private val pageCount: MutableState<Int>,
    private val currentCrop: NormCrop,
) : (AnimatedVisibilityScope) -> Unit {
    /**
     * The AnimatedVisibilityScope parameter is unused; the field named scope is the coroutine
     * scope, reached here as this.scope.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // canRemove is read during composition, so the remove button refreshes whenever pageCount
        // changes.
        CropDrawer(
            onLoadPdf = LoadPdfAction(
                scope = this.scope,
                pdfUri = pdfUri,
                context = context,
                crops = crops,
                currentDrawer = currentDrawer,
            ),
            onReset = ResetCropAction(crops = crops, pageIndex = pageIndex),
            onAuto = AutoCropAction(
                displayBitmap = displayBitmap,
                vm = vm,
                crops = crops,
                pageIndex = pageIndex,
                rotation = rotation,
            ),
            onRemove = RemoveCropAction(crops = crops, pageIndex = pageIndex),
            canRemove = pageCount.value > 1,
            onApply = ApplyCropAction(
                currentCrop = currentCrop,
                context = context,
                pageIndex = pageIndex,
                crops = crops,
                currentDrawer = currentDrawer,
            ),
            onSave = SaveCropAction(
                currentCrop = currentCrop,
                scope = this.scope,
                pageIndex = pageIndex,
                pdfUri = pdfUri,
                currentDrawer = currentDrawer,
                context = context,
                pageCount = pageCount,
                crops = crops,
            ),
            onClear = ClearCropAction(context = context, crops = crops, currentDrawer = currentDrawer),
        )
    }
}
