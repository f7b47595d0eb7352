/*
 * Stand-in for Android's PDF renderer (native, not run under Robolectric): Robolectric shadows of
 * PdfRenderer and its Page, registered in src/test/resources/robolectric.properties. They hand the
 * work to Apache PDFBox (a test dependency): the page count, each page's size in points, and the
 * page drawn into the caller's bitmap through the caller's transform and clip.
 */
package com.obvenex.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class StubPdfRendererShadow {
    internal lateinit var document: PDDocument

    @RealObject
    private lateinit var realRenderer: PdfRenderer

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val bytes = FileInputStream(input.fileDescriptor).channel.let { channel ->
            java.nio.channels.Channels.newInputStream(channel.position(0)).readBytes()
        }
        document = try { Loader.loadPDF(bytes) } catch (e: IOException) { throw IOException("file not in PDF format or corrupted", e) }
    }

    @Implementation
    fun getPageCount(): Int = document.numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer), ClassParameter.from(Int::class.javaPrimitiveType, index))
    }

    @Implementation
    fun close() = document.close()
}

@Implements(PdfRenderer.Page::class)
class StubPdfPageShadow {
    private var index = 0
    private lateinit var document: PDDocument

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.index = index
        document = Shadow.extract<StubPdfRendererShadow>(renderer).document
    }

    /** The page's size in points, turned as the page's /Rotate turns it. */
    private fun size(): Pair<Int, Int> {
        val page = document.getPage(index)
        val (w, h) = page.cropBox.width.toInt() to page.cropBox.height.toInt()
        return if (page.rotation % 180 == 0) w to h else h to w
    }

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = size().first

    @Implementation
    fun getHeight(): Int = size().second

    /** Renders the page at the transform's scale and draws it into [destination] like the platform does (no background). */
    @Implementation
    fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, renderMode: Int) {
        val (w, h) = size()
        val toBitmap = transform ?: Matrix().apply {
            setRectToRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), RectF(0f, 0f, destination.width.toFloat(), destination.height.toFloat()), Matrix.ScaleToFit.FILL)
        }
        val scale = toBitmap.mapRadius(1f).coerceIn(0.05f, 8f)
        val image = PDFRenderer(document).renderImage(index, scale, ImageType.ARGB)
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val rendered = Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(destination)
        clip?.let { canvas.clipRect(it) }
        canvas.concat(toBitmap)
        canvas.scale(1 / scale, 1 / scale)
        canvas.drawBitmap(rendered, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
    }

    @Implementation
    fun close() = Unit
}
