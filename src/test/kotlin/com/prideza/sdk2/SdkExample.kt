/*
 * Runs the SDK's connect-and-print flow inside Robolectric against a StubTcpPrinter on loopback. A
 * listener registered before connect prints a 320x240 bitmap as soon as the link is up. The test
 * then waits until the bytes the stub received end with "^XZ", disconnects every printer and
 * removes all listeners. The printer provider must be started before Printer is used, and the main
 * looper must be idled so callbacks posted to it can run.
 */
package com.prideza.sdk2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.obvenex.app.stubs.StubTcpPrinter
import com.prideza.sdk2.model.Instruction
import com.prideza.sdk2.model.WifiPrinterDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's SDK example, run against the TCP stand-in printer: mvn -B -q test -Dtest=SdkExample */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() = StubTcpPrinter().use { stub ->
        startPrinterProvider()
        val label = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            Canvas(this).drawText("Hello label", 20f, 120f, Paint().apply { textSize = 40f })
        }

        // -- the example --
        Printer.addConnectionListener(object : ConnectionListener {
            override fun onPrinterConnected(printer: Printer) {
                // Choosing ZPL is what the later wait for "^XZ" depends on; with TSPL the job ends
                // in "\r\n" instead, and that wait would time out.
                val config = PrinterConfig().apply { labelWidth = 40; labelHeight = 30; instruction = Instruction.ZPL }
                printer.print(label, 128, config)
            }
            override fun onPrinterConnectFail(printer: Printer) = println("could not connect")
            override fun onPrinterDisconnect(printer: Printer) = println("disconnected")
        })
        Printer.connect(WifiPrinterDevice().apply { ip = "127.0.0.1"; port = stub.port })
        // ... once the job is sent:
        // Printer.getConnectedPrinters().forEach { it.disconnect() }
        // -- end of the example --

        awaitSdk { String(stub.bytes(), Charsets.ISO_8859_1).endsWith("^XZ") }
        // toList copies the connected printers, so each disconnect cannot change the collection
        // being walked.
        Printer.getConnectedPrinters().toList().forEach { it.disconnect() }
        awaitSdk { Printer.getConnectedPrinters().isEmpty() }
        shadowOf(Looper.getMainLooper()).idle() // the listener hears the disconnect on the main thread
        // Removing every listener keeps this one from hearing events in later tests.
        Printer.removeAllConnectionListener()
        println("the printer received ${stub.bytes().size} bytes: " + String(stub.bytes(), Charsets.ISO_8859_1).take(120) + "...")
    }
}
