/*
 * Stand-in for Android's PDF renderer (native, not run under Robolectric): Robolectric shadows of
 * PdfRenderer and its Page, registered in src/test/resources/robolectric.properties. It reads the
 * document's page objects and their /MediaBox sizes (points; US Letter when a page has none) and
 * draws each page as a plain placeholder: a black frame around the page, so what is printed has
 * dots where the page is. It does not draw the page's content.
 */
package com.obvenex.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class StubPdfRendererShadow {
    internal var pages: List<Pair<Int, Int>> = emptyList()

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val channel = FileInputStream(input.fileDescriptor).channel
        val buffer = ByteBuffer.allocate(channel.size().toInt())
        while (buffer.hasRemaining() && channel.read(buffer, buffer.position().toLong()) > 0) Unit
        val text = String(buffer.array(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("file not in PDF format or corrupted")
        pages = PAGE.findAll(text).map { page ->
            val box = MEDIA_BOX.find(page.value)?.groupValues?.drop(1)?.map { it.toFloat() }
            if (box == null) 612 to 792 else (box[2] - box[0]).toInt() to (box[3] - box[1]).toInt()
        }.toList()
    }

    @Implementation
    fun getPageCount(): Int = pages.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        require(index in pages.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer), ClassParameter.from(Int::class.javaPrimitiveType, index))
    }

    @Implementation
    fun close() = Unit

    @org.robolectric.annotation.RealObject
    private lateinit var realRenderer: PdfRenderer

    private companion object {
        val PAGE = Regex("/Type\\s*/Page(?!s)[^>]*")
        val MEDIA_BOX = Regex("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)")
    }
}

@Implements(PdfRenderer.Page::class)
class StubPdfPageShadow {
    private var index = 0
    private var size = 612 to 792

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.index = index
        size = Shadow.extract<StubPdfRendererShadow>(renderer).pages[index]
    }

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    @Implementation
    fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, renderMode: Int) {
        val page = RectF(0f, 0f, size.first.toFloat(), size.second.toFloat())
        val toBitmap = transform ?: Matrix().apply {
            setRectToRect(page, RectF(0f, 0f, destination.width.toFloat(), destination.height.toFloat()), Matrix.ScaleToFit.FILL)
        }
        val canvas = Canvas(destination)
        clip?.let { canvas.clipRect(it) }
        canvas.concat(toBitmap)
        page.inset(size.first / 10f, size.second / 10f)
        canvas.drawRect(page, Paint().apply { color = Color.BLACK; style = Paint.Style.STROKE; strokeWidth = size.first / 20f })
    }

    @Implementation
    fun close() = Unit
}
