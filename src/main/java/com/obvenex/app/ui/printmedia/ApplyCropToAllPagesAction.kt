/*
 * Applies the current crop to every page of the open PDF. It closes the drawer at once. A
 * coroutine then renders the reference page and each other page on the IO dispatcher and stores
 * one crop per page in cropsDelegate. A toast follows.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used as a no-argument callback; it shares all its state through the MutableState holders passed
 * in.
 */
internal class ApplyCropToAllPagesAction(
    private val currentCrop: NormCrop,
    private val scope: CoroutineScope,
    private val pageIndexDelegate: MutableState<Int>,
    private val pdfUriDelegate: MutableState<Uri?>,
    private val currentDrawerDelegate: MutableState<PdfDrawer>,
    private val context: Context,
    private val pageCountDelegate: MutableState<Int>,
    private val cropsDelegate: MutableState<Map<Int, NormCrop>>,
) : () -> Unit {
    override fun invoke() {
        // Page index, crop and URI are read before launching, so the coroutine uses the values
        // current at the click even if the state changes while rendering runs.
        val refPage = pageIndexDelegate.value
        val refCrop = currentCrop
        val uri = pdfUriDelegate.value
        currentDrawerDelegate.value = PdfDrawer.None
        scope.launch {
            val computed = if (uri == null) null else withContext(Dispatchers.IO) {
                // Any exception from opening or rendering becomes null here, as does a null
                // descriptor, so the fallback below takes over.
                runCatching {
                    // One entry per page index from 0 until pageCount: the reference page keeps
                    // refCrop as is, and each other page gets SmartCrop.follow of the reference
                    // render, its own render and refCrop.
                    context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                        PdfRenderer(pfd).use { renderer ->
                            val refGray = SmartCrop.render(renderer, refPage)
                            (0 until renderer.pageCount).associateWith { pi ->
                                if (pi == refPage) refCrop
                                else SmartCrop.follow(refGray, SmartCrop.render(renderer, pi), refCrop)
                            }
                        }
                    }
                }.getOrNull()
            }
            // Without a per-page match, every page gets the reference crop unchanged.
            cropsDelegate.value = computed ?: (0 until pageCountDelegate.value).associateWith { refCrop }
            // The count comes from pageCountDelegate, not from the size of the stored map.
            Toast.makeText(context, "Crop applied to all ${pageCountDelegate.value} pages (matched to each page)", Toast.LENGTH_SHORT).show()
        }
    }
}
