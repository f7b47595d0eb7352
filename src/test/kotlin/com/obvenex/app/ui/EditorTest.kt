/*
 * Tests the label editor by putting LabelEditorScreenV2 for a 50 x 30 mm label into a started
 * MainActivity and driving it with taps, raw touch gestures and direct view model calls. Before
 * each test, setUp installs StubBluetoothPrinter, stores it with a 50 x 30 mm TSPL uncompressed
 * setup, and fetches the activity's LabelEditorViewModel, whose state the assertions read. ui runs
 * view model calls on the main thread and waits for idle so the canvas has caught up. The 400 x
 * 900 dp screen fixes the layout, and the pixel offsets of the gesture steps rely on the editor
 * drawing 8 px a millimetre at zoom 1.
 */
package com.obvenex.app.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import com.obvenex.app.MainActivity
import com.obvenex.app.data.di.PersistenceModule
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.PrintPipeline
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.render.LabelBitmapRenderer
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.document.DocumentScreen
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.editor.ExtendedElementStoreHolder
import com.obvenex.app.ui.editor.LabelEditorViewModel
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor2.LabelEditorScreenV2
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.theme.LabelPrinterTheme
import java.io.ByteArrayOutputStream
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The label editor inside a started MainActivity, printing to the stub Bluetooth printer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class EditorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var vm: LabelEditorViewModel
    /**
     * Counts calls of the editor's onBack, so a test can tell whether leaving happened.
     */
    private var left = 0

    @Before
    fun setUp() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking {
            PrinterRepository(rule.activity).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME)
            SettingsRepository(rule.activity).apply { setLabelSize(50, 30); setPrintLanguage(PrinterLanguage.TSPL); setUseCompressedBitmap(false) }
        }
        vm = ViewModelProvider(rule.activity)[LabelEditorViewModel::class.java]
    }

    /**
     * Replaces the activity's content; reopening a draft passes a new session number each time.
     */
    private fun show(documentId: Long? = null, session: Int = 1) {
        rule.activity.setContent {
            LabelPrinterTheme(darkTheme = false) {
                LabelEditorScreenV2(onBack = { left++ }, labelWidthMm = 50f, labelHeightMm = 30f, documentId = documentId, pendingSession = session)
            }
        }
        rule.waitForIdle()
    }

    private fun ui(block: () -> Unit) { rule.runOnUiThread(block); rule.waitForIdle() }
    /**
     * onNodeWithText needs exactly one match and fails on none or several.
     */
    private fun tap(text: String) { rule.onNodeWithText(text).performClick(); rule.waitForIdle() }
    private fun await(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Rounds to hundredths: 12.004 becomes 12.0, so float drift from pixel gestures compares
     * exactly.
     */
    private fun mm(value: Float) = Math.round(value * 100) / 100f
    private val elements get() = vm.state.value.elements
    /**
     * first throws when nothing is selected, so this only works with a selection.
     */
    private val selected get() = elements.first { it.id == vm.state.value.selectedId }

    /** The rotation knob sits 40 px above the middle of the selected element's top edge. */
    private fun knob(): Offset = rule.onNodeWithContentDescription("rotate").fetchSemanticsNode().let {
        // The node's top-left plus half its size gives the knob's centre.
        it.positionInRoot + Offset(it.size.width / 2f, it.size.height / 2f)
    }

    /** A straight drag: the touch slop first, then [by] px that the gesture hands on. */
    private fun drag(from: Offset, by: Offset) = rule.onRoot().performTouchInput {
        // The slop vector points along by with length touchSlop; for by = (80, 48), about 93.3 px
        // long, it is (48, 28.8) times touchSlop / 80, and only the later move reaches the
        // element.
        val slop = by / by.getDistance() * viewConfiguration.touchSlop
        down(from); moveBy(slop); moveBy(by); up()
    }

    @Test
    fun paletteToolbarAndGesturesEditABlankLabelAndUndoStepsBack() {
        show()
        // The size comes from the screen's labelWidthMm and labelHeightMm.
        assertEquals(50f to 30f, vm.state.value.widthMm to vm.state.value.heightMm)
        tap("Text")
        // 8 px a millimetre at zoom 1: drag by (80, 48) px moves the text from (2, 2) to (12, 8) mm.
        drag(knob() + Offset(0f, 40f + 32f), Offset(80f, 48f))
        assertEquals(12f, selected.xMm, 0.01f); assertEquals(8f, selected.yMm, 0.01f)
        // The bottom-right corner handle, dragged by (40, 16) px: 5 mm wider, 2 mm taller.
        drag(knob() + Offset(120f, 40f + 64f), Offset(40f, 16f))
        assertEquals(35f, selected.widthMm, 0.01f); assertEquals(10f, selected.heightMm, 0.01f)
        // The knob taken round a quarter turn about the element's centre, frame by frame: the element's
        // angle follows the finger's from where it went down (the touch slop's arc included).
        val k = knob()
        // Centre: 40 px down to the top edge, then half the 10 mm (80 px) height.
        val centre = k + Offset(0f, 80f)
        rule.onRoot().performTouchInput { down(k) }
        for (deg in 15..90 step 15) {
            val rad = Math.toRadians(deg.toDouble())
            // A point 80 px from the centre at deg clockwise from straight up; at 90 it lies
            // directly right of the centre.
            rule.onRoot().performTouchInput { moveTo(centre + Offset(80f * sin(rad).toFloat(), -80f * cos(rad).toFloat())) }
            rule.waitForIdle()
            // Each frame's angle must be within 1 degree of the finger's.
            assertEquals(deg.toFloat(), selected.rotation.toFloat(), 1f)
        }
        rule.onRoot().performTouchInput { up() }

        // Rotation, resize and move each undo as one step, latest first.
        tap("Undo"); assertEquals(0, selected.rotation)
        tap("Undo"); assertEquals(30f to 8f, selected.widthMm to selected.heightMm)
        tap("Undo"); assertEquals(2f to 2f, selected.xMm to selected.yMm)
        // Two redos reapply the move and the resize: x 12, width 35.
        tap("Redo"); tap("Redo"); assertEquals(12f to 35f, mm(selected.xMm) to mm(selected.widthMm))

        // The copy lands 2 mm to the right of the original.
        tap("Copy")
        assertEquals(listOf(12f, 14f), elements.map { mm(it.xMm) })
        tap("Delete")
        assertEquals(1, elements.size)
        ui { vm.select(elements[0].id) }
        // Taken before locking, because a locked element shows no knob.
        val unlockedKnob = knob()
        // The button labelled Unlock sets locked.
        tap("Unlock")
        assertTrue(selected.locked)
        assertEquals(0, rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("rotate")).fetchSemanticsNodes().size)
        // 40 px to the top edge plus 40 px, half the 10 mm height, presses the element's centre;
        // 80 px right would be 10 mm.
        drag(unlockedKnob + Offset(0f, 40f + 40f), Offset(80f, 0f)) // a locked element stays put
        assertEquals(12f, mm(selected.xMm))
        // One zoom step is 0.25.
        tap("zm+"); assertEquals(1.25f, vm.state.value.zoom)
        tap("zm−"); assertEquals(1f, vm.state.value.zoom)

        // Every other tile adds its element, selected; Border and Table are on the palette's second page.
        ui { vm.resetForNewLabel(50f, 30f, false) }
        for (tile in listOf("Text", "Barcode", "QR code", "Serial", "Date", "Shape", "Line", "Photo", "Border", "Table")) {
            // Border and Table are on page 1; the palette is scrolled there before each.
            if (tile == "Border" || tile == "Table") { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1); rule.waitForIdle() }
            tap(tile)
            // Each tile selects the element it added.
            assertEquals(elements.last().id, vm.state.value.selectedId)
            // Clearing the selection brings the palette back for the next tile.
            ui { vm.select(null) }
        }
        // The Table tile yields a Text element, and Date and Photo yield DateStamp and Image.
        assertEquals(
            listOf("Text", "Barcode", "QrCode", "Serial", "DateStamp", "Shape", "Line", "Image", "Border", "Text"),
            elements.map { it::class.simpleName },
        )
    }

    /** The plus button of the stepper showing [value]. */
    private fun plusBeside(value: String) {
        // Bounds of the first node showing the value.
        val shown = rule.onAllNodes(hasText(value))[0].fetchSemanticsNode().boundsInRoot
        // A plus button counts as beside the value when its centre is within 8 px vertically and
        // it starts at or right of the value's right edge; the nearest one is taken.
        val plus = rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("plus")).fetchSemanticsNodes()
            .filter { kotlin.math.abs(it.boundsInRoot.center.y - shown.center.y) < 8f && it.boundsInRoot.left >= shown.right }
            .minBy { it.boundsInRoot.left }
        // Matching by semantics id clicks exactly the node found, not another "plus".
        rule.onNode(androidx.compose.ui.test.SemanticsMatcher("plus") { it.id == plus.id }).performClick(); rule.waitForIdle()
    }

    /** Clicks the first clickable node under [node], leftmost in its row. */
    private fun firstBelow(node: androidx.compose.ui.test.SemanticsNodeInteraction) {
        val top = node.fetchSemanticsNode().boundsInRoot.bottom
        // Clickable nodes starting at or below the given node's bottom; the topmost, then
        // leftmost, wins.
        val below = rule.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.top >= top }
            .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        rule.onNode(androidx.compose.ui.test.SemanticsMatcher("below") { it.id == below.id }).performClick(); rule.waitForIdle()
    }

    @Test
    fun eachInspectorWritesItsChangeToTheElementOnTheCanvas() {
        show()
        // Clearing the selection first brings the palette back so the tile can be tapped.
        fun add(tile: String, tab: String?) { ui { vm.select(null) }; tap(tile); if (tab != null) tap(tab) }
        // 12 pt becomes 13; the first clickable under the second "Style" text is the bold toggle.
        add("Text", "Style"); plusBeside("12 pt"); firstBelow(rule.onAllNodes(hasText("Style"))[1]) // bold
        assertEquals(13 to true, (selected as LabelElement.Text).let { it.fontSizePt to it.bold })
        // 12 mm becomes 13.
        add("Barcode", "Style"); tap("Code 39"); plusBeside("12 mm")
        assertEquals(BarcodeKind.Code39 to 13f, (selected as LabelElement.Barcode).let { it.symbology to it.heightMm })
        add("QR code", "Style"); tap("DATA_MATRIX")
        assertEquals(Code2DType.DATA_MATRIX, (selected as LabelElement.QrCode).code2DType)
        add("Line", "Style"); tap("Dashed")
        assertEquals("Dashed", (selected as LabelElement.Line).style.name)
        // The shape kind is chosen before opening Style, where the only toggleable node sets
        // filled.
        add("Shape", null); tap("Oval"); tap("Style"); rule.onNode(androidx.compose.ui.test.isToggleable()).performClick(); rule.waitForIdle()
        assertEquals(ShapeKindV2.Oval to true, (selected as LabelElement.Shape).let { it.kindV2 to it.filled })
        add("Date", null); rule.onNodeWithContentDescription("open menu").performClick(); rule.waitForIdle(); tap("yyyy-MM-dd")
        assertEquals("yyyy-MM-dd", (selected as LabelElement.DateStamp).format)
        // The step goes from 1 to 2; the text field showing "1" then sets the current value to 7.
        add("Serial", null); plusBeside("+1")
        rule.onNode(hasSetTextAction() and hasText("1")).performTextReplacement("7"); rule.waitForIdle()
        assertEquals(2 to 7, (selected as LabelElement.Serial).let { it.step to it.current })
        ui { vm.select(null) }; rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1); rule.waitForIdle()
        tap("Border"); tap("Dotted")
        // The border preset is kept in the ExtendedElementStore under the element's id, not on the
        // element.
        assertEquals(BorderPreset.Dotted, ViewModelProvider(rule.activity)[ExtendedElementStoreHolder::class.java].store.borderPreset(selected.id))
        ui { vm.select(null) }; rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0); rule.waitForIdle()
        add("Photo", "Style")
        val brightness = (selected as LabelElement.Image).brightness
        // The first node with SetProgress is taken as the brightness slider and set to 30.
        rule.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsActions.SetProgress))[0]
            .performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.SetProgress) { it(30f) }
        rule.waitForIdle()
        assertEquals(30, (selected as LabelElement.Image).brightness)
        // Each change is one undo step.
        tap("Undo"); assertEquals(brightness, (selected as LabelElement.Image).brightness)
    }

    @Test
    fun aNamedDraftIsListedReopensAndLeavingUnsavedAsksFirst() {
        show()
        tap("Text"); ui { vm.select(null) }; tap("Barcode")
        // With unsaved elements, back raises a question instead of calling onBack; Cancel keeps
        // the editor, so left stays 0.
        ui { rule.activity.onBackPressedDispatcher.onBackPressed() }
        await("Unsaved changes")
        tap("Cancel")
        assertEquals(0, left)

        tap("Save")
        // The last text field is the name field of the dialog Save opened.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Shelf label")
        // The last "Save" is the dialog's button, not the toolbar's.
        rule.onAllNodesWithText("Save").onLast().performClick()
        // Saving finishes asynchronously; the draft name on the view model shows it has.
        rule.waitUntil(5000) { vm.currentDraftName == "Shelf label" }
        val saved = elements
        ui { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // After saving, back leaves at once.
        assertEquals(1, left) // saved: no question

        var opened = 0L
        // The document list reports the tapped draft's id through onOpenDraft.
        rule.activity.setContent { LabelPrinterTheme(darkTheme = false) { DocumentScreen(onOpenDraft = { opened = it }, onOpenSavedPdf = {}) } }
        tap("Labels")
        await("Shelf label")
        tap("Shelf label")
        // Resetting first means the elements compared next can only come from the loaded draft.
        ui { vm.resetForNewLabel(50f, 30f, false) }
        show(documentId = opened, session = 2)
        rule.waitUntil(5000) { elements == saved }

        // Undo steps of the canvas left behind don't reach into a draft opened after it.
        tap("Barcode"); ui { vm.select(null) }; tap("Barcode")
        // A new session reopens the draft and drops the two barcodes; the following Undo must not
        // bring them back.
        show(documentId = opened, session = 3)
        rule.waitUntil(5000) { elements == saved }
        tap("Undo")
        assertEquals(saved, elements)
    }

    @Test
    fun textBarcodeAndSerialPrintThreeCopiesWithSuccessiveSerials() {
        // The stored width, 40 mm, differs from the 50 mm canvas.
        runBlocking { SettingsRepository(rule.activity).setLabelSize(40, 30) }
        show()
        tap("Text"); ui { vm.select(null) }
        // moveElement places elements in mm without gestures: barcode at (2, 12), serial at (30,
        // 2).
        tap("Barcode"); ui { vm.moveElement(selected.id, 2f, 12f); vm.select(null) }
        tap("Serial"); ui { vm.moveElement(selected.id, 30f, 2f) }
        // Two taps raise the copies from 1 to 3.
        tap("+"); tap("+")
        tap("Print")
        // The canvas is 50 mm wide, the settings say 40: updating the settings prints.
        await("Label size differs from settings")
        // Updating writes the canvas size into the settings, and the print goes ahead.
        tap("Update settings")
        await("label(s) sent")

        val settings = runBlocking { SettingsRepository(rule.activity).settingsFlow.first() }
        assertEquals(50 to 30, settings.labelWidthMm to settings.labelHeightMm)
        // Copy n prints serial value n, so the expected jobs carry 1, 2 and 3.
        val jobs = (1..3).map { n ->
            val labelElements = elements.map { if (it is LabelElement.Serial) it.copy(current = n) else it }
            // No store is passed, since none of these elements use it.
            val bitmap = LabelBitmapRenderer.render(rule.activity, labelElements, 50f, 30f, 8f, null)
            PrintPipeline.encodeBitmap(bitmap, settings, 1, false)
        }
        // Three distinct byte lists show the serial changed each copy.
        assertEquals(3, jobs.map { it.toList() }.toSet().size) // the serial number differs on each label
        // The whole received stream must equal the three jobs in order.
        assertArrayEquals(ByteArrayOutputStream().apply { jobs.forEach { write(it) } }.toByteArray(), StubBluetoothPrinter.bytes())

        val history = PrintHistoryRepository(PersistenceModule.providePrintHistoryDao(PersistenceModule.providePrintHistoryDatabase(rule.activity)))
        // One history entry records all three copies.
        val entry = runBlocking { history.observeRecent().first() }.single()
        assertEquals(3, entry.copies)
    }
}
