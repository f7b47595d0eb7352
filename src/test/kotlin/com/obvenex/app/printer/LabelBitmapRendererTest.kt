package com.obvenex.app.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.printer.render.LabelBitmapRenderer
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.SerialDisplayMode
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.obvenex.app.ui.model.FillPattern
import com.obvenex.app.ui.model.MergedSpan
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.model.TableElement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LabelBitmapRendererTest {
    private fun Bitmap.black(x: Int, y: Int) = Color.red(getPixel(x, y)) < 128
    private fun Bitmap.anyBlack(xs: IntRange, ys: IntRange) = xs.any { x -> ys.any { y -> black(x, y) } }

    @Test
    fun aStarATableWithMergedCellsAndASerialUnderItsBarsPrintAsTheCanvasShowsThem() {
        // A filled star in a 20 x 20 mm box (160 x 160 dots) and, under it, a 3 x 3 table of 80 x 40
        // dot cells with (1,0)-(1,1) merged; the hidden cell (1,1) still holds a text.
        val star = LabelElement.Shape(xMm = 0f, yMm = 0f, widthMm = 20f, heightMm = 20f, kindV2 = ShapeKindV2.Star, filled = true)
        val table = LabelElement.Text(xMm = 0f, yMm = 20f, widthMm = 30f, heightMm = 15f, text = "")
        val store = ExtendedElementStore().apply {
            setTable(table.id, TableElement(
                placeholderId = table.id, fillPattern = FillPattern.None,
                cellTexts = List(9) { if (it == 4) "HIDDEN" else "" }, mergedSpans = listOf(MergedSpan(1, 0, 1, 1)),
            ))
        }
        // Beside the star, a Text+Bar serial over x 160..320 and y 0..120 dots.
        val serial = LabelElement.Serial(xMm = 20f, yMm = 0f, heightMm = 15f, displayMode = SerialDisplayMode.TextAndBarcode)
        val label = LabelBitmapRenderer.render(ApplicationProvider.getApplicationContext<Context>(), listOf(star, table, serial), 40f, 40f, 8f, store)

        // The star: its centre and top point inked, the corners of its box (a rectangle's) and the
        // notch between its top two points left white.
        assertEquals(listOf(true, true, false, false, false), listOf(label.black(80, 80), label.black(80, 6), label.black(3, 3), label.black(156, 156), label.black(110, 40)))
        // The table: the line between cells (0,0) and (0,1) drawn, the one inside the merged span
        // left out, and nothing of the hidden cell's text.
        assertEquals(true, label.black(80, 180))
        assertEquals(false, label.anyBlack(76..84, 205..235))
        assertEquals(false, label.anyBlack(90..150, 205..235))
        // The serial's "0001" stands centred under its bars: its text line white at the left, inked
        // right of the middle.
        assertEquals(listOf(false, true), listOf(label.anyBlack(160..195, 84..118), label.anyBlack(250..275, 84..118)))
    }
}
