/*
 * Composes the settings, device list and test print screens inside a started MainActivity and
 * checks what each stores through SettingsRepository and PrinterRepository, not only what is
 * shown. pairPrinter installs the stub and clears the saved printer before each test. Because of
 * that, the device-list tests begin without a printer and the test-print run first hits the
 * no-printer error. settings and printers are getters that build a fresh repository on every read,
 * and settings blocks for the flow's first value, so each read returns the values stored at that
 * moment.
 */
package com.obvenex.app.ui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.obvenex.app.MainActivity
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.device.DeviceListScreen
import com.obvenex.app.ui.settings.SettingsScreen
import com.obvenex.app.ui.testprint.TestPrintRoute
import com.obvenex.app.ui.theme.LabelPrinterTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings, device list and test print, each shown inside a started MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * first() suspends until the flow emits once, and runBlocking makes each access wait for it.
     */
    private val settings get() = runBlocking { SettingsRepository(rule.activity).settingsFlow.first() }
    private val printers get() = PrinterRepository(rule.activity)

    @Before
    fun pairPrinter() {
        StubBluetoothPrinter.install(rule.activity)
        runBlocking { printers.clearPrinter() }
    }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        rule.activity.setContent { LabelPrinterTheme(darkTheme = false) { content() } }
        rule.waitForIdle()
    }

    /**
     * Substring matching lets short texts such as "ESC/POS" match inside longer summaries; the
     * wait fails after 5000 ms.
     */
    private fun awaitText(text: String) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun settingsAreChangedThroughTheirSheetsAndShown() {
        show { SettingsScreen() }
        rule.onNodeWithText("Label size").performClick()
        // The field is found by its label text together with the SetTextAction, which keeps the
        // sheet's title from matching.
        rule.onNode(hasSetTextAction() and hasText("Width (mm)")).performTextReplacement("600")
        rule.onNodeWithText("Apply").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Apply").assertExists() // 600 mm is refused: the sheet stays
        rule.onNode(hasSetTextAction() and hasText("Width (mm)")).performTextReplacement("60")
        rule.onNode(hasSetTextAction() and hasText("Height (mm)")).performTextReplacement("40")
        rule.onNodeWithText("Apply").performClick()
        // The summary "60 x 40 mm" appears only once the sheet has accepted both values.
        awaitText("60 x 40 mm")
        assertEquals(60 to 40, settings.labelWidthMm to settings.labelHeightMm)

        // Each setting opens its sheet, and a click on one option picks it.
        rule.onNodeWithText("Gap").performClick(); rule.onNodeWithText("5 mm").performClick()
        rule.onNodeWithText("Darkness").performClick(); rule.onNodeWithText("6 / 15").performClick()
        rule.onNodeWithText("Print speed").performClick(); rule.onNodeWithText("76.20 mm/sec").performClick()
        rule.onNodeWithText("Print language").performClick(); rule.onNodeWithText("ESC/POS").performClick()
        awaitText("ESC/POS")
        // The default is read first so the test works whichever way the toggle starts.
        val compressed = settings.useCompressedBitmap
        rule.onNodeWithText("Use compressed bitmap").performScrollTo().performClick()
        // Polls the store until the value flips, so the assertions below read the value written
        // after the click.
        rule.waitUntil(5000) { settings.useCompressedBitmap != compressed }
        val s = settings
        assertEquals(listOf(5, 6), listOf(s.gapMm, s.darkness))
        assertEquals(76.2f, s.speedMmSec)
        assertEquals(PrinterLanguage.EscPos, s.printLanguage)
        assertEquals(!compressed, s.useCompressedBitmap)
        rule.onNodeWithText("5 mm").assertExists()
        // Darkness is shown as "6" on the settings row, not as the "6 / 15" label from its sheet.
        rule.onNodeWithText("6").assertExists()

        // Choosing "Deutsch" both stores the name and switches the activity's locale, which the
        // scenario then reads as "de".
        rule.onNodeWithText("Language").performScrollTo().performClick()
        rule.onNodeWithText("Deutsch").performClick()
        rule.waitForIdle()
        assertEquals("Deutsch", settings.appLanguage)
        rule.activityRule.scenario.onActivity { assertEquals("de", it.resources.configuration.locales[0].language) }
    }

    @Test
    fun deviceListFindsThePrinterConnectsAndSavesIt() {
        show { DeviceListScreen(onBack = {}) }
        awaitText(StubBluetoothPrinter.NAME)
        rule.onAllNodes(hasText(StubBluetoothPrinter.NAME))[0].performClick()
        // Polls the saved MAC because the connection and save finish after the click returns.
        rule.waitUntil(5000) { runBlocking { printers.currentMac() } == StubBluetoothPrinter.MAC }
        // A single tap makes exactly one connection to the stub.
        assertEquals(1, StubBluetoothPrinter.connections)
    }

    @Test
    fun deviceListShowsAFailedConnection() {
        show { DeviceListScreen(onBack = {}) }
        awaitText(StubBluetoothPrinter.NAME)
        // The link is dropped after the list has found the printer, so only the connect attempt
        // fails.
        StubBluetoothPrinter.dropLink()
        rule.onAllNodes(hasText(StubBluetoothPrinter.NAME))[0].performClick()
        awaitText("Could not connect")
        // A failed connection saves no printer.
        assertEquals(null, runBlocking { printers.currentMac() })
    }

    @Test
    fun testPrintSendsEachDiagnosticAndEndsInSuccessOrError() {
        show { TestPrintRoute(onBack = {}, onConnectPrinter = {}) }
        // With no printer saved yet, the first Run ends in the error that Close dismisses.
        rule.onAllNodes(hasText("Run"))[0].performClick()
        awaitText("No printer selected")
        rule.onNodeWithText("Close").performClick()

        runBlocking { printers.setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME) }
        var before = 0
        // The index of each Run button follows the order of the diagnostic names; the lower
        // buttons need scrolling into view.
        for ((index, name) in listOf("Self test", "Feed", "Test text", "Full test", "Print head line test").withIndex()) {
            rule.onAllNodes(hasText("Run"))[index].performScrollTo().performClick()
            awaitText("$name sent")
            val sent = StubBluetoothPrinter.bytes()
            // bytes() keeps growing across runs, so each diagnostic must add to the previous
            // total.
            assertTrue(name, sent.size > before)
            before = sent.size
            rule.onNodeWithText("Done").performClick()
        }
        val tspl = String(StubBluetoothPrinter.bytes(), Charsets.ISO_8859_1)
        // The first two runs, Self test then Feed, must open the stream with these two TSPL lines
        // in that order.
        assertTrue(tspl, tspl.startsWith("SELFTEST\r\nFORMFEED\r\n"))
    }
}
