/*
 * Reads the print settings from Compose state when clicked and passes a page list to the view
 * model, which calls back for each page's bitmap. Range, rotation, brightness, contrast, crops and
 * copies are copied into locals once, so later edits do not change a job already started. Each
 * callback reopens the document, renders one cropped page scaled to fit the label's printable
 * area, then rotates it and adjusts brightness and contrast.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.obvenex.app.printer.BitmapTransforms

/** PDF 선택 페이지 출력 핸들러. 페이지별 비트맵을 필요할 때 렌더링하여 프린터로 전송. */
internal class PrintPdfAction(
    private val vm: PrintMediaViewModel,
    private val pdfUriState: MutableState<Uri?>,
    private val rangeTextState: MutableState<String>,
    private val pageCountState: MutableState<Int>,
    private val rotationState: MutableState<Int>,
    private val brightnessState: MutableState<Int>,
    private val contrastState: MutableState<Int>,
    private val cropsState: MutableState<Map<Int, NormCrop>>,
    private val copiesState: MutableState<Int>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Without a chosen document there is nothing to print, so the action returns immediately.
        val uri = getPdfUri(pdfUriState) ?: return
        val parsed = BitmapTransforms.parsePageRange(getRangeText(rangeTextState), getPageCount(pageCountState))
        // A null parse result falls back to every page; a count of 3 gives 0, 1, 2.
        val selected = parsed ?: (0 until getPageCount(pageCountState)).toList()
        val rotDeg = getRotation(rotationState)
        val bri = getBrightness(brightnessState)
        val con = getContrast(contrastState)
        val perPageCrop = getCrops(cropsState)
        val copies = getCopies(copiesState)

        vm.printPagesLazy(selected, copies, false) { pageIdx ->
            try {
                val (dw, dh) = vm.labelDots()
                // The margin is taken off both sides, and neither target drops below 8 dots.
                val m = vm.labelMarginDots() * 2
                val targetW = (dw - m).coerceAtLeast(8)
                val targetH = (dh - m).coerceAtLeast(8)
                context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                    PdfRenderer(pfd).use { pdfRenderer ->
                        if (pageIdx < 0 || pageIdx >= pdfRenderer.pageCount) return@use null
                        pdfRenderer.openPage(pageIdx).use { pdfPage ->
                            val sw = pdfPage.width.toFloat()
                            val sh = pdfPage.height.toFloat()
                            val crop = perPageCrop[pageIdx] ?: NormCrop.FULL
                            val cw = (crop.right - crop.left) * sw
                            val ch = (crop.bottom - crop.top) * sh
                            // Normalizes any rotation into 0..359, so -90 becomes 270.
                            val r = ((rotDeg % 360) + 360) % 360
                            val isSide = (r == 90 || r == 270)
                            // For quarter turns the fit box is swapped, because the later rotation
                            // exchanges width and height.
                            val baseW = if (isSide) targetH else targetW
                            val baseH = if (isSide) targetW else targetH
                            // One uniform scale fits the crop inside the box; a 200x100 crop in a
                            // 400x400 box gives s=2 and a 400x200 bitmap.
                            val s = minOf(baseW / cw, baseH / ch)
                            val bw = (cw * s).toInt().coerceAtLeast(1)
                            val bh = (ch * s).toInt().coerceAtLeast(1)
                            val bmp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
                            bmp.eraseColor(android.graphics.Color.WHITE)
                            val mat = Matrix().apply {
                                // Moving the crop's top-left corner to the origin before scaling
                                // makes the crop region land at the bitmap's 0,0.
                                postTranslate(-crop.left * sw, -crop.top * sh)
                                postScale(s, s)
                            }
                            pdfPage.render(
                                bmp, null, mat,
                                PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                            )
                            val rotated = if (r != 0) BitmapTransforms.rotate(bmp, r) else bmp
                            if (bri != 0 || con != 0) {
                                BitmapTransforms.applyBrightnessContrast(rotated, bri, con)
                            } else rotated
                        }
                    }
                }
            } catch (_: Throwable) {
                // Any thrown error becomes a null bitmap for this page, just as a null file
                // descriptor does.
                null
            }
        }
    }
}
