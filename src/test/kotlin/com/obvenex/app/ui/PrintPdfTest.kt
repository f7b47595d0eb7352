package com.obvenex.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.obvenex.app.MainActivity
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.nav.IncomingPdfBridge
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Three pages of 300 x 200 points (x, y, width, height from the top left): page 1 a block in its
 * top-left and bottom-right corners, page 2 one in the middle, page 3 a frame along its edge and a
 * block inside its top-left; [count] keeps the first pages only.
 */
internal fun markedPdf(file: File, count: Int = 3): File = file.apply {
    val pages = listOf(
        listOf(listOf(0, 0, 60, 40), listOf(240, 160, 60, 40)),
        listOf(listOf(120, 80, 60, 40)),
        listOf(listOf(0, 0, 300, 10), listOf(0, 190, 300, 10), listOf(0, 0, 10, 200), listOf(290, 0, 10, 200), listOf(40, 30, 60, 40)),
    )
    PDDocument().use { doc ->
        for (blocks in pages.take(count)) {
            val page = PDPage(PDRectangle(300f, 200f)).also { doc.addPage(it) }
            PDPageContentStream(doc, page).use { s ->
                for ((x, y, w, h) in blocks) s.addRect(x.toFloat(), (200 - y - h).toFloat(), w.toFloat(), h.toFloat())
                s.fill()
            }
        }
        doc.save(this)
    }
}

/**
 * P2 through MainActivity with the stub printer connected. Compose's effects run on a standard test
 * dispatcher here, so the save dialog's coroutine comes back to the main thread for its toast as it
 * does in the app (the default unconfined one resumes it on the database's thread). Robolectric's
 * default screen: with the narrower one of the other screen tests, the dialog never lets Compose go idle.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PrintPdfTest {
    @get:Rule
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    private fun has(text: String) = rule.onAllNodes(hasText(text, substring = true) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = rule.waitUntil(5000) { has(text) }
    private fun tap(text: String) { await(text); rule.onAllNodes(hasText(text) or hasContentDescription(text))[0].performClick(); rule.waitForIdle() }
    private fun back() { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
    private fun pages(text: String) = rule.onNode(hasSetTextAction() and hasText("Pages")).performTextReplacement(text)

    /** The page arrows beside "Page x of y": 0 is back, 1 is next. */
    private fun arrow(of: String, which: Int) {
        rule.onNode(hasText(of, substring = true)).onParent().onChildren().filter(hasClickAction())[which].performClick()
        rule.waitForIdle()
    }

    private fun newIntent(intent: Intent) = rule.runOnUiThread {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent)
    }

    /** Each label of a TSPL stream drawn back from its BITMAP strips (a 0 bit prints) on a [w] x [h] dot label. */
    private fun labels(from: Int, w: Int, h: Int): List<Array<BooleanArray>> =
        String(StubBluetoothPrinter.bytes(), Charsets.ISO_8859_1).substring(from).split("PRINT ").dropLast(1).map { job ->
            val dots = Array(h) { BooleanArray(w) }
            for (m in Regex("BITMAP (\\d+),(\\d+),(\\d+),(\\d+),0,").findAll(job)) {
                val (x0, y0, rowBytes, rows) = m.groupValues.drop(1).map { it.toInt() }
                for (y in 0 until rows) for (x in 0 until rowBytes * 8) {
                    if ((job[m.range.last + 1 + y * rowBytes + x / 8].code shr (7 - x % 8)) and 1 == 0) dots[y0 + y][x0 + x] = true
                }
            }
            dots
        }

    /** Left, top, right, bottom of the printed dots. */
    private fun Array<BooleanArray>.inked(): List<Int> {
        val ys = indices.filter { this[it].any { d -> d } }
        val xs = this[0].indices.filter { x -> any { it[x] } }
        return listOf(xs.first(), ys.first(), xs.last(), ys.last())
    }

    private fun printed(): Int = StubBluetoothPrinter.bytes().size

    @Test
    fun pagesAreSteppedCroppedTurnedPrintedByRangeSavedAndReopened() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking {
            PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME)
            SettingsRepository(rule.activity).apply { setLabelSize(40, 60); setPrintLanguage(PrinterLanguage.TSPL); setUseCompressedBitmap(false) }
        }
        tap("Open PDF"); tap("Pick a PDF")
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(markedPdf(File(rule.activity.cacheDir, "marks.pdf")))))
        await("Page 1 of 3")
        arrow("Page 1 of 3", 1); await("Page 2 of 3")
        arrow("Page 2 of 3", 0); await("Page 1 of 3")
        arrow("Page 1 of 3", 1); arrow("Page 2 of 3", 1); await("Page 3 of 3")
        tap("Rotate"); tap("Right")
        tap("Crop"); tap("Crop") // opening the crop tool insets an uncropped page by a tenth a side
        tap("Save PDF")
        rule.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Marks")
        tap("Save")
        rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == "Saved 'Marks' to Document tab" }
        pages("1,3")
        var sent = printed()
        tap("Print"); await("2 label(s) sent")
        val (whole, cropped) = labels(sent, 320, 480)
        // Page 1 whole, turned a quarter right: its top-left block now at the top right, the bottom-right one at the bottom left.
        val (l, t, r, b) = whole.inked()
        val (cx, cy) = (l + r) / 2 to (t + b) / 2
        assertTrue(whole[t][r] && whole[b][l] && !whole[t][l] && !whole[b][r] && !whole[cy][cx])
        // Page 3: the frame cut off, the inner block turned into the top-right quarter of the same area.
        val (bl, bt, br, bb) = cropped.inked()
        assertTrue(listOf(bl, bt, br, bb).toString(), bl > cx && br < r - 4 && bt > t + 4 && bb < cy)
        tap("Done")

        pages("x") // no page in it: every page
        sent = printed(); tap("Print"); await("3 label(s) sent")
        assertEquals(3, labels(sent, 320, 480).size)
        tap("Done")
        back(); tap("Document"); tap("PDFs"); tap("Marks"); await("Page 1 of 3")
        // Reopened with its turn and crops: page 3 alone prints as before.
        arrow("Page 1 of 3", 1); arrow("Page 2 of 3", 1); await("Page 3 of 3")
        tap("Current"); sent = printed(); tap("Print"); await("1 label(s) sent")
        assertTrue(labels(sent, 320, 480).single().contentDeepEquals(cropped))
    }

    @Test
    fun aPdfSentToTheAppOpensAndASecondReplacesItWhileOtherIntentsChangeNothing() {
        newIntent(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(markedPdf(File(rule.activity.cacheDir, "first.pdf"))), "application/pdf"))
        rule.waitForIdle()
        await("Page 1 of 3")
        val firstActivity = rule.activity
        newIntent(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(markedPdf(File(rule.activity.cacheDir, "second.pdf"))), "application/pdf"))
        rule.waitForIdle()
        await("Page 1 of 3")
        assertTrue(firstActivity !== rule.activity) // recreated for the new PDF, which the PDF screen takes from the bridge
        assertEquals(null, IncomingPdfBridge.uri)
        val before = rule.activity
        newIntent(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://x/notes.txt"), "text/plain"))
        rule.waitForIdle()
        assertTrue(before === rule.activity && !before.isFinishing)
        await("Page 1 of 3")
    }
}
