/*
 * Computes an automatic crop for every page of the selected PDF and installs the results as the
 * crop map. Rendering and detection run on the IO dispatcher inside one runCatching. Only a
 * complete per-page map reaches the shared state, so a failure anywhere leaves both crops and
 * drawer unchanged.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obvenex.app.printer.BitmapTransforms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AutoCropAllPagesAction(
    private val scope: CoroutineScope,
    private val pdfUri: MutableState<Uri?>,
    private val context: Context,
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val currentDrawer: MutableState<PdfDrawer>,
) : () -> Unit {
    override fun invoke() {
        val uri = pdfUri.value ?: return
        scope.launch {
            // Render every page off the main thread; any failure yields null.
            val cropMap = withContext(Dispatchers.IO) {
                // Any exception, or a null descriptor from openFileDescriptor, makes cropMap null.
                runCatching {
                    context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                        val renderer = PdfRenderer(pfd)
                        renderer.use { r ->
                            val result = mutableMapOf<Int, NormCrop>()
                            // Each page is opened and closed before the next one, because
                            // PdfRenderer allows only one open page at a time.
                            for (i in 0 until r.pageCount) {
                                // Each page is rendered at twice its size, so a 612 by 792 page
                                // becomes a 1224 by 1584 bitmap.
                                result[i] = r.openPage(i).use { page ->
                                    val bmp = Bitmap.createBitmap(
                                        page.width * 2,
                                        page.height * 2,
                                        Bitmap.Config.ARGB_8888,
                                    )
                                    // The bitmap is filled with white first, so areas the page
                                    // does not paint are not left transparent for the detector.
                                    bmp.eraseColor(android.graphics.Color.WHITE)
                                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                                    val auto = BitmapTransforms.detectAutoCrop(bmp)
                                    bmp.recycle()
                                    // Each edge is widened by 0.006 and clamped to 0..1. For
                                    // example, a left of 0.003 becomes 0, and a right of 0.5
                                    // becomes 0.506.
                                    val pad = 0.006f
                                    NormCrop(
                                        left = (auto.left - pad).coerceAtLeast(0f),
                                        top = (auto.top - pad).coerceAtLeast(0f),
                                        right = (auto.right + pad).coerceAtMost(1f),
                                        bottom = (auto.bottom + pad).coerceAtMost(1f),
                                    )
                                }
                            }
                            result
                        }
                    }
                }.getOrNull()
            }
            if (cropMap != null) {
                // The whole map is replaced, so any earlier per-page crops are discarded. Keys are
                // zero-based page indexes.
                crops.value = cropMap
                currentDrawer.value = PdfDrawer.None
                Toast.makeText(
                    context,
                    "Auto crop applied to each of ${cropMap.size} page(s)",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
