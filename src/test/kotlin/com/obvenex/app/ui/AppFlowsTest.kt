/*
 * Drives MainActivity under Robolectric through the Compose test rule, finding nodes by visible
 * text or content description and tapping them as a user would. await polls for up to five
 * seconds, tap awaits and then clicks the first match, and back sends a press through the
 * activity's back dispatcher; each step waits for idle so the next lookup sees the settled screen.
 * Assertions read the LabelEditorViewModel and ExtendedElementStore from the activity's
 * ViewModelProvider. Tests that print call StubBluetoothPrinter.install and store its address and
 * a label size before the first tap.
 */
package com.obvenex.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.obvenex.app.MainActivity
import com.obvenex.app.data.di.PersistenceModule
import com.obvenex.app.data.drafts.LabelDraftRepository
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.savedpdfs.SavedPdfRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.PrintPipeline
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.render.LabelBitmapRenderer
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.editor.LabelEditorViewModel
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.obvenex.app.ui.editor.ExtendedElementStoreHolder
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app as its start shows it: MainActivity with AppRoot, driven by taps and back. */
@RunWith(RobolectricTestRunner::class)
class AppFlowsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Text matches on a substring, so "1 copy ·" also finds "75 x 125 mm · 1 copy · sent"; content
     * descriptions must match whole.
     */
    private fun has(text: String) = rule.onAllNodes(hasText(text, substring = true) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil fails the test with a timeout if the text has not appeared within 5000 ms.
     */
    private fun await(text: String) = rule.waitUntil(5000) { has(text) }
    /**
     * await accepts a substring, but the click matcher needs the whole text or content
     * description, and index 0 takes the first of several matches.
     */
    private fun tap(text: String) { await(text); rule.onAllNodes(hasText(text) or hasContentDescription(text))[0].performClick(); rule.waitForIdle() }
    /**
     * The press goes through the dispatcher on the UI thread, so registered back handlers such as
     * the unsaved-changes dialog run as they would for a real key.
     */
    private fun back() { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
    /**
     * Looked up on each read with the activity as owner, so it returns the activity-scoped
     * instance.
     */
    private val editor get() = ViewModelProvider(rule.activity)[LabelEditorViewModel::class.java]
    private val store: ExtendedElementStore get() = ViewModelProvider(rule.activity)[ExtendedElementStoreHolder::class.java].store

    @Test
    fun everyRouteOpensFromTheStartAndBackReturnsToTheTabs() = runBlocking {
        // Repositories are built straight from PersistenceModule and filled before the first tap,
        // so the Document tab lists a draft and a PDF.
        val drafts = LabelDraftRepository(PersistenceModule.provideLabelDraftDao(PersistenceModule.provideDraftsDatabase(rule.activity)))
        drafts.save(null, "Jam jar", 50f, 30f, false, listOf(LabelElement.Text(text = "Jam")))
        // markedPdf writes the three-page PDF, which later shows as "Page 1 of 3" when "Invoice"
        // is opened.
        SavedPdfRepository(rule.activity, PersistenceModule.provideSavedPdfDao(PersistenceModule.provideSavedPdfDatabase(rule.activity)))
            .save(Uri.fromFile(markedPdf(File(rule.activity.cacheDir, "a.pdf"))), "Invoice", 0, 0, 0, "{}")
        // The Home tile marks the start screen as drawn.
        await("Print picture")
        // Each pair is a tab and a text only its screen shows; Home comes last so the tile loop
        // below starts from it.
        for ((tab, shows) in listOf("Document" to "Invoice", "Catalogue" to "Sample Product 1", "Settings" to "Settings", "Home" to "Test print")) {
            tap(tab); await(shows)
        }
        // Each tile opens a sub-screen that back must leave, bringing "Print picture" back each
        // time.
        for ((tile, shows) in listOf("Open PDF" to "No PDF open", "Print picture" to "No picture chosen", "New label" to "Create",
                "Test print" to "Head-line test", "Printer not connected" to "Scan for devices")) {
            tap(tile); await(shows); back(); await("Print picture")
        }
        // A catalogue product opens the editor with the product name as a Text element.
        tap("Catalogue"); tap("Sample Product 1"); await("Untitled label")
        assertTrue(editor.state.value.elements.any { it is LabelElement.Text && it.text == "Sample Product 1" })
        // The label now has an element, so back asks first and Discard leaves without saving.
        back(); tap("Discard"); await("Print picture")
        tap("Document"); tap("Labels"); tap("Jam jar"); await("Jam jar")
        // The draft's elements load after its name shows, so the check polls the view model rather
        // than asserting once.
        rule.waitUntil(5000) { editor.state.value.elements.any { it is LabelElement.Text && it.text == "Jam" } }
        back(); tap("Document"); tap("PDFs"); tap("Invoice"); await("Page 1 of 3")
        back(); await("Print picture")
    }

    @Test
    fun backOnTheTabsAsksOnceThenFinishesAndSubScreensReturn() {
        // The sticker gallery opens over the editor; each back closes one level: gallery, then the
        // still empty editor with no question, then the tabs.
        tap("New label"); tap("Create"); tap("Sticker"); await("Food")
        back(); await("Untitled label")
        back(); await("Print picture")
        // The first back on the tabs only shows the toast; the activity keeps running until the
        // second.
        back()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(rule.activity.isFinishing)
        back()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun theEditorsHistoryListsItsPrintsDeletesOneClearsAllAndReturnsToTheLabel() {
        // Installed before the printer address is stored so printing goes to StubBluetoothPrinter.
        StubBluetoothPrinter.install(rule.activity)
        runBlocking {
            PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME)
            SettingsRepository(rule.activity).setLabelSize(75, 125)
        }
        tap("New label"); tap("Create"); tap("Text")
        // One copy is sent; Done closes the result sheet.
        tap("Print"); await("1 label(s) sent"); tap("Done")
        // Two "+" taps raise the copy count from 1 to 3.
        tap("+"); tap("+"); tap("Print"); await("3 label(s) sent"); tap("Done")
        // Both entries carry the 75 x 125 mm size stored in setUp's settings.
        tap("History"); await("75 x 125 mm · 3 copies · sent"); await("75 x 125 mm · 1 copy · sent")
        rule.onAllNodes(hasContentDescription("Delete"))[0].performClick() // the newest
        rule.waitUntil(5000) { !has("3 copies") }
        assertTrue(has("1 copy ·"))
        tap("Clear all"); await("No prints yet")
        back(); await("Untitled label")
        // Leaving the history returns to the same label, still holding the one Text element.
        assertEquals(1, editor.state.value.elements.size)
    }

    @Test
    fun theStickerGalleryInsertsThePickedStickerSelected() {
        tap("New label"); tap("Create"); tap("Sticker")
        // Food opens a category and Coffee closes the gallery, leaving the new sticker selected.
        tap("Food"); tap("Coffee"); await("Untitled label")
        // The sticker's label lives in the ExtendedElementStore under the element's id, not on the
        // element.
        val sticker = editor.state.value.selectedId!!
        assertEquals("Coffee", store.sticker(sticker)!!.label)
        // The last "plus" on the Style tab is taken to be the rotation stepper; one press gives
        // 90.
        tap("Style"); rule.onAllNodes(hasContentDescription("plus")).onLast().performClick(); rule.waitForIdle() // rotation
        assertEquals(90, (editor.state.value.elements.single { it.id == sticker } as LabelElement.Image).rotation)
    }

    @Test
    fun aTableGetsCellTextAMergeAndARowInTheCellEditorAndTheEditorKeepsThem() {
        tap("New label"); tap("Create")
        // Table sits on the palette's second page, index 1.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1); rule.waitForIdle()
        tap("Table"); tap("Edit cell text"); await("Edit cells")
        // A blank cell shows a dash; the dashes run row by row.
        fun write(dash: Int, text: String) {
            // Index counts the blank cells row by row; a written cell loses its dash, so every
            // later index shifts down by one.
            rule.onAllNodes(hasText("—"))[dash].performClick(); rule.waitForIdle()
            rule.onNode(hasSetTextAction()).performTextReplacement(text); tap("Save")
        }
        // After (0,0) is written the dashes run (0,1)=0, (0,2)=1, (1,0)=2, so dash 2 is (1,0).
        write(0, "Name"); write(2, "Tea") // cells (0,0) and (1,0)
        // With (0,0) and (1,0) filled, dashes 4, 5 and 6 are (2,0), (2,1) and (2,2); a long press
        // starts the selection at (2,1) and the tap extends it to (2,2).
        rule.onAllNodes(hasText("—"))[5].performTouchInput { longClick() }; rule.waitForIdle() // (2,1)
        rule.onAllNodes(hasText("—"))[6].performClick(); rule.waitForIdle() // (2,2)
        // The merge joins the two picked cells; "+ Row" turns the 3 x 3 table into 4 x 3.
        tap("Merge"); tap("+ Row")
        tap("Back"); await("Untitled label")
        val table = store.table(editor.state.value.selectedId!!)!!
        assertEquals(4 to 3, table.rows to table.cols)
        // Twelve texts in row-major order: "Tea" at index 3 is row 1, column 0.
        assertEquals(listOf("Name", "", "", "Tea") + List(8) { "" }, table.cellTexts)
        assertEquals(listOf(com.obvenex.app.ui.model.MergedSpan(2, 1, 2, 2)), table.mergedSpans)
        // Back in: a filled cell stays put when a column is added.
        tap("Edit cell text"); await("Edit cells")
        // Dashes 0 and 1 are (0,1) and (0,2), so dash 2 is (1,1).
        rule.onAllNodes(hasText("—"))[2].performTouchInput { longClick() }; rule.waitForIdle() // (1,1)
        tap("Fill"); tap("+ Col")
        tap("Back"); await("Untitled label")
        // After "+ Col" the table is 4 columns wide, so (1,1) sits at row-major index 1 * 4 + 1 =
        // 5.
        assertEquals(setOf(5), store.table(editor.state.value.selectedId!!)!!.filledCells)
    }

    /** Answers the file picker the last tap opened with [file]. */
    private fun answerPicker(file: File) {
        // Robolectric records the picker intent instead of starting it; receiveResult hands the
        // file back as the picker's RESULT_OK answer.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    /** A one-sheet workbook with inline strings. */
    private fun xlsx(rows: List<List<String>>): File = File(rule.activity.cacheDir, "items.xlsx").apply {
        // The archive holds one entry, sheet1.xml.
        java.util.zip.ZipOutputStream(outputStream()).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("xl/worksheets/sheet1.xml"))
            // Cell references join the column letter 'A' + c to the 1-based row: row 0, column 1
            // gives "B1". Values go in unescaped as inline strings.
            val cells = rows.mapIndexed { r, row ->
                "<row r=\"${r + 1}\">" + row.mapIndexed { c, v -> "<c r=\"${'A' + c}${r + 1}\" t=\"inlineStr\"><is><t>$v</t></is></c>" }.joinToString("") + "</row>"
            }.joinToString("")
            zip.write("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>$cells</sheetData></worksheet>".toByteArray())
            zip.closeEntry()
        }
    }

    /** Rows 1 and 3 of [file] chosen through the palette's Excel tile print one label each, with that row's values. */
    private fun importAndPrint(file: File) {
        tap("Excel"); answerPicker(file)
        // Tapping "Row 2" and applying leaves data rows 1 and 3 chosen, whose values are Tea and
        // Honey.
        tap("Row 2"); tap("Apply")
        await("Row 1 of 2"); await("Tea")
        printsRows("Tea" to "3.50", "Honey" to "6.00")
    }

    /** Print sends one label for each of these (Name, Price) rows, and nothing else. */
    private fun printsRows(vararg rows: Pair<String, String>) {
        // Bytes already sent are counted so only this print's output is compared.
        val sentBefore = StubBluetoothPrinter.bytes().size
        tap("Print"); await("${rows.size} label(s) sent")
        // Settings are read back so the expected bytes use the same language, size and compression
        // as the print.
        val settings = runBlocking { SettingsRepository(rule.activity).settingsFlow.first() }
        val state = editor.state.value
        val expected = java.io.ByteArrayOutputStream()
        for ((name, price) in rows) {
            // Each row replaces the {Name} and {Price} placeholders in Text elements; other
            // elements are used unchanged.
            val els = state.elements.map { if (it is LabelElement.Text) it.copy(text = it.text.replace("{Name}", name).replace("{Price}", price)) else it }
            // The store is passed so extended elements render as they do in the app's print.
            expected.write(PrintPipeline.encodeBitmap(LabelBitmapRenderer.render(rule.activity, els, state.widthMm, state.heightMm, 8f, store), settings, 1, false))
        }
        // The expected jobs, concatenated in row order, must equal the sent tail exactly, extra
        // bytes included.
        assertArrayEquals(expected.toByteArray(), StubBluetoothPrinter.bytes().let { it.copyOfRange(sentBefore, it.size) })
        tap("Done") // the sheet goes, so the next print's "sent" is its own
    }

    @Test
    fun spreadsheetRowsFillTheLabelPrintPerRowAndTheBindingScreenMovesAndInserts() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking {
            PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME)
            SettingsRepository(rule.activity).apply { setLabelSize(75, 125); setPrintLanguage(PrinterLanguage.TSPL); setUseCompressedBitmap(false) }
        }
        val rows = listOf(listOf("Name", "Price"), listOf("Tea", "3.50"), listOf("Jam", "4.20"), listOf("Honey", "6.00"))
        // Saved by a spreadsheet program: a byte-order mark before the header.
        val csv = File(rule.activity.cacheDir, "items.csv").apply { writeBytes(byteArrayOf(-17, -69, -65) + rows.joinToString("") { it.joinToString(",") + "\n" }.toByteArray()) }
        tap("New label"); tap("Create")
        importAndPrint(csv)

        // The binding screen counts the chosen rows, and "This row" prints the row it shows.
        tap("Row 1 of 2"); await("All 2")
        tap("Next row"); await("Honey")
        // The button lies below the visible area, hence the scroll; choosing "This row" and going
        // back shows the label on row 2.
        rule.onNodeWithText("This row").performScrollTo().performClick(); back(); await("Row 2 of 2")
        printsRows("Honey" to "6.00")
        // A second import on the same label: the binding screen shows that file and its rows.
        rule.runOnUiThread { editor.select(null) } // the palette again
        tap("Excel"); answerPicker(xlsx(listOf(listOf("Name", "Price"), listOf("Bolt", "0.10"), listOf("Nut", "0.05"), listOf("Screw", "0.20"))))
        tap("Row 2"); tap("Apply"); await("Bolt")
        // The binding screen names the newer file.
        tap("Row 1 of 2"); await("items.xlsx"); tap("Next row"); await("Screw")
        rule.onNodeWithText("This row").performScrollTo().performClick(); back(); await("Row 2 of 2")
        printsRows("Screw" to "0.20")

        tap("Row 1 of 2") // the print moved the editor on to the next row
        rule.onNodeWithText("All 2").performScrollTo().performClick()
        // The file starts with the zip signature but holds no worksheet, so reading it fails and
        // the toast shows.
        rule.onNodeWithText("Replace").performScrollTo().performClick(); answerPicker(File(rule.activity.cacheDir, "notes.zip").apply { writeBytes("PK\u0003\u0004 not a workbook".toByteArray()) })
        rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == "Could not read the file. Save it as CSV from Excel." }
        // The second "+ Insert" belongs to the Price field; its placeholder is appended to the
        // last Text element.
        rule.onAllNodes(hasText("+ Insert"))[1].performClick(); rule.waitForIdle()
        await("Row 1 of 2")
        assertTrue((editor.state.value.elements.last() as LabelElement.Text).text.endsWith("{Price}{Price}"))

        // A fresh label checks that the workbook with the same rows prints the same two labels as
        // the CSV.
        back(); tap("Discard"); tap("New label"); tap("Create")
        importAndPrint(xlsx(rows))
    }
}
