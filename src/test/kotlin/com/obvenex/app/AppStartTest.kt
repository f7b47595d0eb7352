/*
 * Starts MainActivity under Robolectric against a stub Bluetooth printer and checks what happens
 * at start-up. The cases are: reconnecting to the printer saved in PrinterRepository, staying
 * disconnected when none is saved, a second PDF sent by a new intent replacing the first on
 * screen, and each listed view model resolving through the activity's ViewModelProvider. Every
 * test begins in pairPrinter, which installs the stub and clears any saved printer, so a test
 * saves one only when it needs it. awaitConnection pumps the main looper until the root view model
 * reports Connected or time runs out, then returns whatever state it holds.
 */
package com.obvenex.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.ui.catalogue.CatalogueViewModel
import com.obvenex.app.ui.device.DeviceListViewModel
import com.obvenex.app.ui.document.DocumentViewModel
import com.obvenex.app.ui.document.PrintHistoryViewModel
import com.obvenex.app.ui.editor.ExtendedElementStoreHolder
import com.obvenex.app.ui.editor.LabelEditorViewModel
import com.obvenex.app.ui.excel.ExcelBindingViewModel
import com.obvenex.app.ui.markedPdf
import com.obvenex.app.ui.nav.AppRootViewModel
import com.obvenex.app.ui.print.PrintStatusViewModel
import com.obvenex.app.ui.printmedia.PrintMediaViewModel
import com.obvenex.app.ui.settings.SettingsViewModel
import com.obvenex.app.ui.testprint.TestPrintViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The application context cast to LabelPrinterApp; the stub and every repository in these
     * tests are bound to it.
     */
    private val app = ApplicationProvider.getApplicationContext<LabelPrinterApp>()

    /**
     * An empty compose rule launches no activity of its own: the tests build MainActivity with
     * Robolectric, and the rule only queries and waits on the composition that activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun pairPrinter() {
        // The stub has to be in place before start() builds the activity, because a saved printer
        // is connected to during start-up.
        StubBluetoothPrinter.install(app)
        // DataStore instances live as long as the process, which several tests share.
        runBlocking { PrinterRepository(app).clearPrinter() }
    }

    /**
     * setup() drives the activity through create, start and resume, so its start-up work has
     * already been launched when this returns.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Polls rather than suspends: each pass runs pending main-looper tasks, then sleeps 10 ms so
     * background work can progress. It stops early only on Connected, so a test expecting
     * Disconnected always waits the full ms, which is why the no-printer test passes 500.
     */
    private fun awaitConnection(vm: AppRootViewModel, ms: Long = 5000): ConnectionState {
        val end = System.currentTimeMillis() + ms
        while (vm.connectionState.value !is ConnectionState.Connected && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return vm.connectionState.value
    }

    @Test
    fun startReconnectsToTheSavedPrinter() {
        // The printer is saved before start(), so the activity finds it as it starts.
        runBlocking { PrinterRepository(app).setPrinter(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME) }
        val vm = ViewModelProvider(start())[AppRootViewModel::class.java]
        assertEquals(ConnectionState.Connected(StubBluetoothPrinter.MAC, StubBluetoothPrinter.NAME), awaitConnection(vm))
        // StubBluetoothPrinter.connections must be exactly 1, showing that start-up connected once
        // rather than twice.
        assertEquals(1, StubBluetoothPrinter.connections)
    }

    @Test
    fun startWithNoSavedPrinterDoesNotConnect() {
        val vm = ViewModelProvider(start())[AppRootViewModel::class.java]
        // Connected never arrives here, so this waits the whole 500 ms and then checks the state
        // is still Disconnected.
        assertEquals(ConnectionState.Disconnected, awaitConnection(vm, 500))
        assertEquals(0, StubBluetoothPrinter.connections)
    }

    @Test
    fun aPdfSentToAnAppStartedByAnotherPdfReplacesIt() {
        // Builds a VIEW intent for a PDF that markedPdf writes into the cache directory with the
        // given page count; the differing page counts are what tell the two documents apart on
        // screen.
        fun view(name: String, pages: Int) =
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(markedPdf(File(app.cacheDir, name), pages)), "application/pdf")
        // Waits up to 5 s for any node whose text contains the string.
        fun await(text: String) = compose.waitUntil(5000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val controller = Robolectric.buildActivity(MainActivity::class.java, view("first.pdf", 3)).setup()
        await("Page 1 of 3")
        // The activity is recreated for the second one, still holding the first as its intent.
        controller.newIntent(view("second.pdf", 2))
        // "Page 1 of 2" appears only once the two-page PDF has replaced the three-page one.
        await("Page 1 of 2")
    }

    @Test
    fun everyViewModelOfTheComponentComesFromHiltsFactory() {
        val activity = start()
        val provider = ViewModelProvider(activity)
        val classes: List<Class<out ViewModel>> = listOf(
            AppRootViewModel::class.java, CatalogueViewModel::class.java, DeviceListViewModel::class.java,
            DocumentViewModel::class.java, ExcelBindingViewModel::class.java, ExtendedElementStoreHolder::class.java,
            LabelEditorViewModel::class.java, PrintHistoryViewModel::class.java, PrintMediaViewModel::class.java,
            PrintStatusViewModel::class.java, SettingsViewModel::class.java, TestPrintViewModel::class.java,
        )
        // provider[type] builds or returns the instance for each class; a failing isInstance
        // reports the class name as its message.
        for (type in classes) assertTrue(type.name, type.isInstance(provider[type]))
    }
}
