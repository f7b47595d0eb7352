/*
 * Opens the PDF behind uri read-only, publishes its page count through pageCount, and rasterises
 * the page at pageIndex into a bitmap.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color as AColor
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.MutableState

// Renders the current page at 4x resolution; any failure yields null.
internal suspend fun renderPdfPage(
    context: Context,
    uri: Uri,
    pageCount: MutableState<Int>,
    pageIndex: MutableState<Int>,
): Bitmap? = kotlin.runCatching {
    // A null descriptor skips the block, so the result is null without any exception.
    context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd: ParcelFileDescriptor ->
        PdfRenderer(pfd).use { renderer ->
            setPageCount(pageCount, renderer.pageCount)
            // Clamps a stale index to the document; with zero pages, coerceIn(0, -1) throws and
            // runCatching turns that into null.
            renderer.openPage(pageIndex.value.coerceIn(0, renderer.pageCount - 1)).use { page ->
                val scale = 4
                // A 612 x 792 page becomes a 2448 x 3168 bitmap.
                val bmp = Bitmap.createBitmap(page.width * scale, page.height * scale, Bitmap.Config.ARGB_8888)
                bmp.eraseColor(AColor.WHITE)
                page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                bmp
            }
        }
    }
}.getOrNull()
