package com.prideza.sdk2

import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.LabelPrinterApp
import com.prideza.sdk2.model.WifiPrinterDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdkLoggingTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun logLinesGoToTheFolderUntilTheAppTurnsLoggingOff() {
        val app = ApplicationProvider.getApplicationContext<LabelPrinterApp>()
        // Android creates the manifest's providers at process start; Robolectric does it on request.
        Robolectric.setupContentProvider(PrinterContentProvider::class.java)
        val logDir = folder.newFolder("logs")
        Printer.setLogEnable(true, logDir)

        // A TCP printer without an address: the SDK logs the attempt and the failure.
        Printer.connect(WifiPrinterDevice())
        val log = File(logDir, "printer-sdk.log")
        val written = log.readText()
        assertTrue(written, written.contains("connectByTcp"))
        assertTrue(written, written.contains("ip is null or empty"))

        app.onCreate() // the app's start turns SDK logging off
        Printer.connect(WifiPrinterDevice())
        assertEquals(written, log.readText())
    }
}
