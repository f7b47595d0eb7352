/*
 * Composes the Home, Catalogue, Document and New label screens inside a started MainActivity, with
 * callbacks that record into local lists for checking. Data is seeded by building repositories
 * through PersistenceModule's provider functions against the activity, and the screens then show
 * it. View models come from ViewModelProvider on the activity, so a test reaches the same
 * instances the app uses. The print-history test has no screen, so idleUntil runs the main looper
 * itself while it polls the view model.
 */
package com.obvenex.app.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.lifecycle.ViewModelProvider
import com.obvenex.app.MainActivity
import com.obvenex.app.data.di.PersistenceModule
import com.obvenex.app.data.drafts.LabelDraftRepository
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import com.obvenex.app.data.savedpdfs.SavedPdfRepository
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.catalogue.CatalogueScreen
import com.obvenex.app.ui.device.DeviceInfo
import com.obvenex.app.ui.device.DeviceListViewModel
import com.obvenex.app.ui.catalogue.PreloadedProducts
import com.obvenex.app.ui.catalogue.Product
import com.obvenex.app.ui.document.DocumentScreen
import com.obvenex.app.ui.document.PrintHistoryViewModel
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.home.HomeScreen
import com.obvenex.app.ui.nav.AppRootViewModel
import com.obvenex.app.ui.newlabel.NewLabelScreen
import com.obvenex.app.ui.theme.LabelPrinterTheme
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Home, Catalogue, Document and New label, each shown inside a started MainActivity. */
@RunWith(RobolectricTestRunner::class)
class TabScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun show(content: @Composable () -> Unit) {
        rule.activity.setContent { LabelPrinterTheme(darkTheme = false) { content() } }
        rule.waitForIdle()
    }

    /**
     * Waits for the text to appear, or with present = false to disappear; it fails after 5000 ms.
     */
    private fun await(text: String, present: Boolean = true) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }

    @Test
    fun homeTilesAndStatusRowFireAndTheStatusFollowsThePrinter() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking { com.obvenex.app.data.printer.PrinterRepository(rule.activity).clearPrinter() }
        // ViewModelProvider on the activity returns this same instance whenever it is asked again,
        // so the screen collects the flow the app updates.
        val vm = ViewModelProvider(rule.activity)[AppRootViewModel::class.java]
        val fired = mutableListOf<String>()
        show {
            val connected by vm.printerConnected.collectAsState()
            // The callbacks are passed in the order the tiles are clicked below, so fired must
            // match it one for one.
            HomeScreen({ fired += "pdf" }, { fired += "picture" }, { fired += "new" }, { fired += "test" }, connected, { fired += "devices" })
        }
        for (tile in listOf("Open PDF", "Print picture", "New label", "Test print", "Printer not connected")) rule.onNodeWithText(tile).performClick()
        assertEquals(listOf("pdf", "picture", "new", "test", "devices"), fired)
        // Connecting through the app's driver (the device list's tap) turns the status row green.
        ViewModelProvider(rule.activity)[DeviceListViewModel::class.java].tapDevice(DeviceInfo(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME, true))
        await("Printer connected")
    }

    @Test
    fun catalogueListsThePreloadedProductsAndHandsOneOn() {
        var tapped: Product? = null
        show { CatalogueScreen(onProductTap = { tapped = it }) }
        // The missing catalogue file is reported, yet the preloaded products are still listed.
        await("No catalogue file found")
        for (p in PreloadedProducts.all) rule.onNodeWithText(p.name).assertExists()
        rule.onNodeWithText("Sample Product 2").performClick()
        // Tapping a row hands that Product to onProductTap; "Sample Product 2" has id "p002".
        assertEquals("p002", tapped?.id)

        // A known 8-byte payload, 0 to 7, as NO_WRAP Base64, so the written photo file can be
        // compared byte for byte.
        val photo = android.util.Base64.encodeToString(ByteArray(8) { it.toByte() }, android.util.Base64.NO_WRAP)
        val template = PreloadedProducts.templateFor(Product("x", "Tea", 40, photo))
        val texts = template.filterIsInstance<LabelElement.Text>().map { it.text }
        // The template holds exactly two texts: the name and the price 40 formatted as "Rs 40".
        assertEquals(listOf("Tea", "Rs 40"), texts)
        val image = template.filterIsInstance<LabelElement.Image>().single()
        // The photo is decoded and written to a file whose path is the image element's URI.
        assertTrue(File(android.net.Uri.parse(image.uri).path!!).readBytes().contentEquals(ByteArray(8) { it.toByte() }))
    }

    @Test
    fun documentTabsListOpenRenameDuplicateAndDelete() = runBlocking {
        val drafts = LabelDraftRepository(PersistenceModule.provideLabelDraftDao(PersistenceModule.provideDraftsDatabase(rule.activity)))
        val pdfs = SavedPdfRepository(rule.activity, PersistenceModule.provideSavedPdfDao(PersistenceModule.provideSavedPdfDatabase(rule.activity)))
        // save with a null id returns the new draft's id, which onOpenDraft must receive later.
        val draftId = drafts.save(null, "Jam jar", 50f, 30f, false, listOf(LabelElement.Text()))
        // A minimal PDF header and trailer is enough for the repository to store and list the
        // file.
        val source = File(rule.activity.cacheDir, "a.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        // save returns a nullable id; !! fails the test at once if storing fails.
        val pdfId = pdfs.save(android.net.Uri.fromFile(source), "Invoice", 0, 0, 0, "{}")!!
        val opened = mutableListOf<Long>()
        // Saved PDF ids are negated so that both callbacks share one list and stay
        // distinguishable.
        show { DocumentScreen(onOpenDraft = { opened += it }, onOpenSavedPdf = { opened += -it }) }

        await("Invoice") // the PDFs tab opens first
        rule.onNodeWithText("Invoice").performClick()
        // A long press opens the rename dialog, whose only text field takes the new name.
        rule.onNodeWithText("Invoice").performTouchInput { longClick() }
        rule.onNode(hasSetTextAction()).performTextReplacement("Invoice May")
        rule.onNodeWithText("Rename").performClick()
        await("Invoice May")
        // With a single PDF listed, the first Delete removes it.
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        await("No saved PDFs")
        // findById returning null shows the delete reached the database, not just the list.
        assertEquals(null, pdfs.findById(pdfId))

        rule.onNodeWithText("Labels").performClick()
        await("Jam jar")
        rule.onNodeWithText("Jam jar").performClick()
        rule.onNodeWithText("Jam jar").performTouchInput { longClick() }
        rule.onNodeWithText("Duplicate").performClick()
        await("Jam jar (copy)")
        rule.onAllNodesWithContentDescription("Delete")[0].performClick() // the newest, the copy
        await("Jam jar (copy)", present = false)
        // Only the original draft remains after the copy is deleted.
        assertEquals(1, drafts.observeAll().first().size)
        assertEquals(listOf(-pdfId, draftId), opened)
    }

    @Test
    fun printHistoryListsRecordsDeletesOneAndClears() = runBlocking {
        val repo = PrintHistoryRepository(PersistenceModule.providePrintHistoryDao(PersistenceModule.providePrintHistoryDatabase(rule.activity)))
        // record returns the new row's id, used to delete just "Shelf".
        val id = repo.record("Shelf", 50f, 30f, false, 2, "[]", "sent")
        repo.record("Box", 50f, 30f, false, 1, "[]", "sent")
        val vm = ViewModelProvider(rule.activity)[PrintHistoryViewModel::class.java]
        idleUntil { vm.recent.value.size == 2 }
        vm.delete(id)
        // Only "Box" is left once the record with that id is deleted.
        idleUntil { vm.recent.value.map { it.name } == listOf("Box") }
        vm.clearAll()
        idleUntil { vm.recent.value.isEmpty() }
    }

    /** No screen shows the history, so the main looper (where the view model collects) is run by hand. */
    private fun idleUntil(condition: () -> Boolean) = rule.waitUntil(5000) { ShadowLooper.idleMainLooper(); condition() }

    @Test
    fun newLabelClampsSizesAndHandsOnTheShape() {
        val created = mutableListOf<Triple<Int, Int, Boolean>>()
        show { NewLabelScreen(onCreate = { w, h, c -> created += Triple(w, h, c) }, onBack = {}) }
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("5")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("900")
        // Width "5" is raised to 10 and height "900" cut to 500, as the first expected Triple
        // shows.
        rule.onNodeWithText("Create").performClick()
        rule.onNodeWithText("Circle").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("300")
        // For the circle one entry of "300" yields 250 for both sides and the flag true.
        rule.onNodeWithText("Create").performClick()
        assertEquals(listOf(Triple(10, 500, false), Triple(250, 250, true)), created)
    }
}
