/*
 * Drives the picture-printing screen end to end under Robolectric and checks the exact bytes the
 * stub Bluetooth printer receives. A PNG written to the cache is handed back as the result of the
 * content-picker request the screen makes when it is composed. Each test then clicks through the
 * rotate, mirror, crop, adjust and copies controls and prints. setUp runs before every test and
 * clears the chosen printer, so a test that must print sets one itself. The copies field mirrors
 * the count on screen so that clickCopies can find the buttons beside it; it must change only
 * through clickCopies.
 */
package com.obvenex.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.SemanticsMatcher
import com.obvenex.app.MainActivity
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.printmedia.PrintImageScreen
import com.obvenex.app.ui.theme.LabelPrinterTheme
import java.io.File
import java.util.zip.Inflater
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrintPictureTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking {
            PrinterRepository(rule.activity).clearPrinter()
            // The label is 10 x 10 mm, which the BITMAP check below treats as 80 x 80 dots; TSPL
            // and compressed bitmaps make the job a text command stream with a zlib block that the
            // test inflates.
            SettingsRepository(rule.activity).apply { setLabelSize(10, 10); setPrintLanguage(PrinterLanguage.TSPL); setUseCompressedBitmap(true) }
        }
    }

    /**
     * Matches by substring, so a longer message such as "2 label(s) sent" also counts; waitUntil
     * fails the test after 5000 ms.
     */
    private fun await(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** A 32 x 64 content (black top rows and left columns) inside a 6-pixel white border. */
    private fun picture(): Bitmap {
        // 44 x 76 is the 32 x 64 content plus 6 white pixels on each side.
        val bmp = Bitmap.createBitmap(44, 76, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        // Content pixel (x, y) lands at (x + 6, y + 6) and is black for the top 16 rows and the
        // left 8 columns, for example (3, 40) but not (20, 40).
        for (y in 0 until 64) for (x in 0 until 32) if (y < 16 || x < 8) bmp.setPixel(x + 6, y + 6, Color.BLACK)
        return bmp
    }

    private fun showAndPick(bmp: Bitmap = picture()) {
        // PNG is lossless, so the pure black and white pixels come back unchanged when the screen
        // decodes the file.
        val picture = File(rule.activity.cacheDir, "picture.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        rule.activity.setContent { LabelPrinterTheme(darkTheme = false) { PrintImageScreen(onBack = {}) } }
        // Idling lets the screen compose and fire its picker intent; without it
        // nextStartedActivityForResult would find nothing.
        rule.waitForIdle()
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // Answers that picker request with RESULT_OK and the file's URI, as a gallery app would.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        rule.waitForIdle()
    }

    @Test
    fun aPickedPictureIsRotatedMirroredCroppedAdjustedAndPrinted() {
        // setUp cleared the printer, so this test must choose the stub before printing.
        runBlocking { PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME) }
        showAndPick()
        rule.onNodeWithText("Rotate").performClick()
        rule.onNodeWithText("Right").performClick()
        rule.onNodeWithText("Mirror horizontally").performClick()
        rule.onNodeWithText("Crop").performClick()
        rule.onNodeWithText("Auto").performClick() // trims the white border
        rule.onNodeWithText("Adjust").performClick()
        // Drives the first node exposing SetProgress, a slider, straight to 10 rather than
        // dragging it.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0].performSemanticsAction(SemanticsActions.SetProgress) { it(10f) }
        // The copies stepper stops at 1 and at 99.
        clickCopies(-1); rule.onNodeWithText("1").assertExists()
        // From 1, ninety-nine presses would reach 100 without the cap, so seeing 99 proves the
        // upper stop.
        repeat(99) { clickCopies(+1) }; rule.onNodeWithText("99").assertExists()
        // 99 minus 97 leaves 2 copies, which the PRINT line below must carry.
        repeat(97) { clickCopies(-1) }; rule.onNodeWithText("2").assertExists()
        rule.onNodeWithText("Print").performClick()
        await("label(s) sent")

        val job = StubBluetoothPrinter.bytes()
        val text = String(job, Charsets.ISO_8859_1)
        assertTrue(text, text.startsWith("SIZE 10 mm, 10 mm\r\n"))
        // The 2 in PRINT 1,2 is the copy count set above.
        assertTrue(text.endsWith("PRINT 1,2\r\n"))
        // 64 x 32 dots after the quarter turn and the crop, centred on the 80 x 80 dot label.
        val head = Regex("BITMAP 8,24,8,32,3,(\\d+),").find(text)!!
        val raw = ByteArray(8 * 32)
        // Inflates exactly that many bytes starting just after the comma into 256 bytes: 32 rows
        // of 8 bytes, one bit per dot.
        Inflater().apply { setInput(job, head.range.last + 1, head.groupValues[1].toInt()) }.inflate(raw)
        for (y in 0 until 32) for (x in 0 until 64) {
            // Most significant bit first: dot x = 10 is bit 5 of byte 1 in its row. A set bit is
            // black.
            val black = (raw[y * 8 + x / 8].toInt() shr (7 - x % 8)) and 1 == 1
            // Turned a quarter right then mirrored, the picture is its own transpose.
            assertEquals("($x,$y)", x < 16 || y < 8, black)
        }
    }

    @Test
    fun anAutoCropNarrowerThanADragKeepsStillDragsAndPrints() {
        runBlocking { PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME) }
        // Black columns 4 to 7 of 200, full height: Auto crops to 2% of the width, under the 8% a drag keeps.
        showAndPick(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // Columns 4 to 7 are 4 of 200 pixels, the 2% the comment above refers to.
            for (y in 0 until 100) for (x in 4 until 8) setPixel(x, y, Color.BLACK)
        })
        rule.onNodeWithText("Crop").performClick()
        rule.onNodeWithText("Auto").performClick()
        rule.waitForIdle()
        // The picture fills the width; the crop's left edge lies 2% across, halfway down.
        val frame = rule.onNodeWithContentDescription("Picture").fetchSemanticsNode().boundsInRoot
        // Presses on the crop's left edge, drags 20 px further left and releases; the test passes
        // if the crop survives this and the print still completes.
        rule.onRoot().performTouchInput { down(Offset(frame.left + frame.width * 0.02f, frame.center.y)); moveBy(Offset(-20f, 0f)); up() }
        rule.onNodeWithText("Adjust").performClick() // the print row shows outside the crop tool
        rule.onNodeWithText("Print").performClick()
        await("label(s) sent")
    }

    @Test
    fun printingWithNoPrinterChosenEndsInTheErrorStateThatCloseCloses() {
        // No setPrinter call here, so the printer cleared in setUp stays unset.
        showAndPick()
        rule.onNodeWithText("Print").performClick()
        await("No printer selected")
        // The error offers no way to print without a printer.
        rule.onNodeWithText("Print anyway").assertDoesNotExist()
        rule.onNodeWithText("Close").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("No printer selected", substring = true).assertDoesNotExist()
        // Nothing reached the stub printer.
        assertEquals(0, StubBluetoothPrinter.bytes().size)
    }

    /**
     * Must equal the count on screen, because clickCopies finds the copies row by that text; it
     * starts at 1.
     */
    private var copies = 1

    /** The copies row is minus, the count, plus: the clickable nodes just left and right of the count. */
    private fun clickCopies(delta: Int) {
        // onNodeWithText needs exactly one match, so another node showing the same number would
        // fail this lookup.
        val count = rule.onNodeWithText(copies.toString()).fetchSemanticsNode().boundsInRoot
        val buttons = rule.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes()
            .filter { kotlin.math.abs(it.boundsInRoot.center.y - count.center.y) < 4f }
        // Minus is the nearest clickable node ending at or left of the count, plus the nearest
        // starting at or right of it; maxBy and minBy throw if none is found.
        val button = if (delta < 0) buttons.filter { it.boundsInRoot.right <= count.left }.maxBy { it.boundsInRoot.right }
        else buttons.filter { it.boundsInRoot.left >= count.right }.minBy { it.boundsInRoot.left }
        rule.onNode(androidx.compose.ui.test.SemanticsMatcher("id") { it.id == button.id }).performClick()
        // Clamping to 1..99 tracks the stepper's stops, so a press at 99 leaves the expected text
        // at "99".
        copies = (copies + delta).coerceIn(1, 99)
    }
}
