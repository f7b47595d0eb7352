/*
 * Drives Bluetooth classic and BLE, USB device and accessory, and serial-port links through
 * Printer against stub peripherals installed into Robolectric. Each case checks that the link
 * connects, reports its connect type, delivers the bytes unchanged and passes back the printer's
 * reply. Connections go through a shared ConnectionEvents, which records listener callbacks. After
 * each test, release removes all listeners and disconnects every printer. The job helper sends
 * with a reply callback and expects exactly one answer. reconnectedOnce checks that auto-reconnect
 * after a dropped link opens exactly one new connection and raises a single connected event.
 */
package com.prideza.sdk2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.obvenex.app.stubs.StubBluetoothPrinter
import android.hardware.usb.UsbManager
import com.obvenex.app.stubs.StubSerialPrinter
import com.obvenex.app.stubs.StubUsbPrinter
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice
import com.prideza.sdk2.model.UsbPrinterDevice
import org.junit.Assert.assertArrayEquals
import com.prideza.sdk2.model.BluetoothPrinterDevice
import com.prideza.sdk2.model.SerialPortPrinterDevice
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Connect, send and hear the answer over each kind of link but TCP (SdkNetworkTest has TCP). */
@RunWith(RobolectricTestRunner::class)
class SdkLinksTest {
    private val events = ConnectionEvents()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = startPrinterProvider()

    @After
    fun release() = events.release()

    /** Sends a job, collecting the printer's answer for a second: the listener hears once. */
    private fun job(printer: Printer, job: String): String? {
        // A thread-safe list, because the reply callback can arrive off the test thread while the
        // test polls it.
        val answers = CopyOnWriteArrayList<ByteArray?>()
        printer.print(job.toByteArray(), 1000, true, PrinterResponse<ByteArray> { answers.add(it) })
        awaitSdk { answers.isNotEmpty() }
        // The extra 100 ms gives a second, unwanted callback time to arrive before the count is
        // required to be exactly one.
        Thread.sleep(100)
        assertEquals(1, answers.size)
        // A null answer from the printer comes back as null rather than as a string.
        return answers[0]?.let { String(it) }
    }

    private val label = "SIZE 40 mm,30 mm\r\nCLS\r\nTEXT 10,10,\"3\",0,1,1,\"Bluetooth label\"\r\nPRINT 1\r\n"

    /** After a lost link with auto-reconnect on: linked again by the first retry and no more, as over TCP. */
    private fun reconnectedOnce(printer: Printer) {
        // Two stub connections are the original link plus one retry.
        awaitSdk { StubBluetoothPrinter.connections == 2 && printer.isConnected }
        // About 300 ms of idling lets any further retry or event surface before the counts are
        // checked.
        repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(2, StubBluetoothPrinter.connections)
        assertEquals(listOf("connected"), events.toList())
        assertEquals(listOf(printer), Printer.getConnectedPrinters().toList())
        assertEquals("OK\r\n", job(printer, label))
    }

    @Test
    fun bluetoothClassicAndBle() {
        StubBluetoothPrinter.install(app)
        val device = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            .getRemoteDevice(StubBluetoothPrinter.MAC)
        // The helper fails unless the only event recorded is "connected".
        val classic = events.connect(BluetoothPrinterDevice(device))
        assertEquals(ConnectType.BLUETOOTH, classic.connectType)
        assertEquals("OK\r\n", job(classic, label))
        assertEquals(label, String(StubBluetoothPrinter.bytes()))
        // The link lost (its ACL goes down, the printer still there).
        classic.setAutoReConnect(true, 3)
        // The SDK learns of the loss only from this ACL broadcast for the same device; the stub is
        // still reachable, so the retry can succeed.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        reconnectedOnce(classic)
        classic.disconnect()
        awaitSdk { events.contains("disconnected") }

        StubBluetoothPrinter.install(app)
        // The same address is now reported as an LE device for the BLE half of the test.
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        events.clear()
        val ble = events.connect(BluetoothPrinterDevice(device))
        assertEquals("OK\r\n", job(ble, label))
        assertEquals(label, String(StubBluetoothPrinter.bytes()))
        // The label is 72 bytes long, so the writes expected are 20, 20, 20 and then 12.
        assertEquals(List(label.length / 20) { 20 } + label.length % 20, StubBluetoothPrinter.blocks.toList())
        // The printer drops the GATT link.
        ble.setAutoReConnect(true, 3)
        // Here the drop arrives as the shadow GATT's disconnection notice, not as a broadcast.
        shadowOf((ble.connection as BluetoothPrinterConnection).gatt).notifyDisconnection(StubBluetoothPrinter.MAC)
        reconnectedOnce(ble)
    }

    @Test
    fun usbDeviceAndAccessory() {
        // A device whose USB permission is refused: connecting must report only "failed".
        val refused = StubUsbPrinter.attach(app, allow = false)
        Printer.addConnectionListener(events)
        Printer.connect(UsbPrinterDevice(refused))
        awaitSdk { events.isNotEmpty() }
        assertEquals(listOf("failed"), events.toList())
        events.clear()
        // The list is cleared and the listener unregistered because events.connect below registers
        // itself and expects only "connected".
        Printer.removeAllConnectionListener()

        val device = StubUsbPrinter.attach(app, allow = true)
        val usb = events.connect(UsbPrinterDevice(device))
        assertEquals(ConnectType.USB_DEVICE, usb.connectType)
        assertEquals("OK\r\n", job(usb, label))
        assertEquals(label, String(StubUsbPrinter.bytes()))
        usb.disconnect()
        awaitSdk { events.contains("disconnected") }
        // Unplugged: connecting fails once, and leaves nothing listening for the accessory's grant below.
        shadowOf(app.getSystemService(UsbManager::class.java)).removeUsbDevice(device)
        events.clear()
        Printer.connect(UsbPrinterDevice(device))
        awaitSdk { events.isNotEmpty() }
        assertEquals(listOf("failed"), events.toList())

        StubSerialPrinter().use { line ->
            StubUsbPrinter.accessoryLine = line
            // The accessory must be listed as attached in the shadow UsbManager, with its byte
            // line routed to the serial stub, before connecting.
            shadowOf(app.getSystemService(UsbManager::class.java)).setAttachedUsbAccessory(StubUsbPrinter.accessory())
            events.clear()
            val accessory = events.connect(UsbAccessoryPrinterDevice(StubUsbPrinter.accessory()))
            // Idling about 300 ms makes sure no late "failed" or extra event follows the connect.
            repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(listOf("connected"), events.toList())
            assertEquals(ConnectType.USB_ACCESSORY, accessory.connectType)
            accessory.print(label.toByteArray())
            val settings = byteArrayOf(48, 9, 3, 0, 0) // 115200 baud, 8N1, first
            // 5 + 72 = 77 bytes: the five settings bytes first, then the job.
            awaitSdk { line.bytes().size == 5 + label.length }
            assertArrayEquals(settings + label.toByteArray(), line.bytes())
        }
    }

    @Test
    fun serialPort() = StubSerialPrinter().use { line ->
        val printer = events.connect(SerialPortPrinterDevice(line.path, 115200))
        assertEquals(ConnectType.SERIAL_PORT, printer.connectType)
        printer.print("PRINT 1\r\n".toByteArray())
        awaitSdk { String(line.bytes()) == "PRINT 1\r\n" }
        val answers = CopyOnWriteArrayList<ByteArray>()
        // The read listener is set after connecting, so it hears a reply the printer sends on its
        // own, not one tied to a print call.
        printer.setPrinterReadDataListener { _, data -> answers.add(data) }
        line.reply("OK\r\n".toByteArray())
        awaitSdk { answers.isNotEmpty() }
        assertEquals("OK\r\n", String(answers[0]))
        assertTrue(printer.isConnected)
    }
}
