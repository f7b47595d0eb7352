/*
 * Builds small printer test jobs as TSPL command text and sends them to the saved printer,
 * reporting each stage through a shared status controller. Each public action passes a label and a
 * byte builder to runJob. runJob reads the current settings once, builds the payload, checks for a
 * saved printer address, connects only when needed, then sends. Status moves from preparing to
 * connecting to sending, then to success or error. Any early return leaves the status in error.
 */
package com.obvenex.app.ui.testprint

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.printer.PrintSpeedMapping
import com.obvenex.app.printer.PrinterDriver
import com.obvenex.app.ui.print.PrintStatusController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class TestPrintViewModel @Inject constructor(
    private val driver: PrinterDriver,
    private val printerRepo: PrinterRepository,
    private val settingsRepo: SettingsRepository,
    private val printStatus: PrintStatusController
) : ViewModel() {

    /**
     * This is the driver's own flow instance, so the screen observes connection changes directly.
     */
    val connectionState: StateFlow<ConnectionState> = driver.connectionState

    fun selfTest() {
        // The self test and feed builders ignore the settings they receive and always send a fixed
        // command.
        runJob("Self test") {
            "SELFTEST\r\n".toByteArray()
        }
    }

    fun feed() {
        runJob("Feed") {
            "FORMFEED\r\n".toByteArray()
        }
    }

    fun testText() {
        runJob("Test text") { s -> buildTestText(s) }
    }

    fun fullTest() {
        runJob("Full test") { s -> buildFullTest(s) }
    }

    fun headLineTest() {
        runJob("Print head line test") { s -> buildHeadLineTest(s) }
    }

    private fun runJob(label: String, builder: suspend (com.obvenex.app.data.settings.PrinterSettings) -> ByteArray) {
        viewModelScope.launch {
            printStatus.setPreparing()
            try {
                // first() takes one snapshot and stops collecting, so settings changed while a job
                // runs do not affect that job.
                val settings = settingsRepo.settingsFlow.first()
                // The payload is built before the printer address is checked, so a builder failure
                // is reported even when no printer is selected.
                val bytes = builder(settings)

                val mac = printerRepo.currentMac()
                if (mac.isNullOrBlank()) {
                    printStatus.setError("No printer selected. Open Settings.")
                    return@launch
                }

                printStatus.setConnecting()
                // Reuse the existing connection when it already targets this printer
                if (!(driver.isConnected && driver.connectedAddress == mac)) {
                    // A false result ends the job with a connection error. A thrown exception goes
                    // to the generic catch below instead.
                    val ok = driver.connect(mac)
                    if (!ok) {
                        printStatus.setError("Connection to printer failed")
                        return@launch
                    }
                }

                // Progress is reported only as 0 and 1 around the single send call, with no values
                // in between.
                printStatus.setSending(0f)
                val sent = driver.send(bytes)
                printStatus.setSending(1f)
                if (sent) {
                    printStatus.setSuccess("$label sent")
                } else {
                    printStatus.setError("Failed to send $label")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // When the exception has no message, the label is used instead, for example "Feed
                // failed".
                printStatus.setError(e.message ?: "$label failed", e)
            }
        }
    }

    private fun buildTestText(s: com.obvenex.app.data.settings.PrinterSettings): ByteArray {
        val sb = StringBuilder()
        // Media setup commands come first, then CLS clears the image buffer before drawing. PRINT
        // 1,1 prints one label set with one copy.
        sb.appendTspl("SIZE ${s.labelWidthMm} mm, ${s.labelHeightMm} mm")
        sb.appendTspl("GAP ${s.gapMm} mm, 0 mm")
        sb.appendTspl("DENSITY ${s.darkness}")
        sb.appendTspl("SPEED ${ipsFromMmSec(s.speedMmSec)}")
        sb.appendTspl("CLS")
        sb.appendTspl("TEXT 20,30,\"3\",0,2,2,\"Acme Printer\"")
        sb.appendTspl("TEXT 20,120,\"2\",0,1,1,\"Test print OK\"")
        sb.appendTspl("TEXT 20,170,\"2\",0,1,1,\"Hello + - == ABC 123\"")
        sb.appendTspl("PRINT 1,1")
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    private fun buildFullTest(s: com.obvenex.app.data.settings.PrinterSettings): ByteArray {
        val sb = StringBuilder()
        sb.appendTspl("SIZE ${s.labelWidthMm} mm, ${s.labelHeightMm} mm")
        sb.appendTspl("GAP ${s.gapMm} mm, 0 mm")
        sb.appendTspl("DENSITY ${s.darkness}")
        sb.appendTspl("SPEED ${ipsFromMmSec(s.speedMmSec)}")
        sb.appendTspl("CLS")
        sb.appendTspl("TEXT 20,20,\"3\",0,2,2,\"Acme Printer\"")
        sb.appendTspl("TEXT 20,80,\"2\",0,1,1,\"Full self test\"")
        sb.appendTspl("BARCODE 20,130,\"128\",60,1,0,2,2,\"123456789012\"")
        sb.appendTspl("QRCODE 20,220,L,5,A,0,\"https://acme.example\"")
        sb.appendTspl("TEXT 20,400,\"2\",0,1,1,\"Date OK / OK OK\"")
        sb.appendTspl("PRINT 1,1")
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    private fun buildHeadLineTest(s: com.obvenex.app.data.settings.PrinterSettings): ByteArray {
        // For example, 50 mm at 8 dots per mm gives 400 dots. toInt truncates any fraction, and
        // coerceAtLeast keeps zero or tiny sizes at 8 dots at minimum.
        val targetWidthDots = (s.labelWidthMm * s.dotsPerMm).toInt().coerceAtLeast(8)
        val targetHeightDots = (s.labelHeightMm * s.dotsPerMm).toInt().coerceAtLeast(8)
        val sb = StringBuilder()
        sb.appendTspl("SIZE ${s.labelWidthMm} mm, ${s.labelHeightMm} mm")
        sb.appendTspl("GAP ${s.gapMm} mm, 0 mm")
        sb.appendTspl("DENSITY ${s.darkness}")
        sb.appendTspl("SPEED ${ipsFromMmSec(s.speedMmSec)}")
        sb.appendTspl("CLS")
        // This draws one solid bar from the origin that covers the whole computed label area.
        sb.appendTspl("BAR 0,0,${targetWidthDots},${targetHeightDots}")
        sb.appendTspl("PRINT 1,1")
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    private fun ipsFromMmSec(mmSec: Float): Int {
        // All three label builders convert speed through the same shared mapping.
        return PrintSpeedMapping.mmSecToIps(mmSec)
    }

    /**
     * Each line is terminated with CRLF, so every call adds exactly one TSPL command.
     */
    private fun StringBuilder.appendTspl(line: String) {
        this.append(line)
        this.append("\r\n")
    }
}
