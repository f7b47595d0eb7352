/*
 * Stand-ins for a USB label printer under Robolectric, for the printer SDK's USB connections:
 * - as a USB device (the phone is the host): device() is a printer-class interface (class 7) with
 *   bulk OUT and IN endpoints; the connection shadow records what goes out and answers "OK" after a
 *   complete job ("PRINT ..." line) on the IN endpoint, an empty IN transfer timing out as on a
 *   device.
 * - as a USB accessory (the printer is the host): accessory() is attached to the phone, and opening
 *   it gives the serial-line stand-in's pty, so what the phone writes arrives at that printer.
 * The manager shadow plays the system's permission dialog: the user allows or refuses
 * (userAllows), and the answer is broadcast through the caller's PendingIntent.
 */
package com.obvenex.app.stubs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager

object StubUsbPrinter {
    private val received = ByteArrayOutputStream()
    internal val replies = LinkedBlockingQueue<Byte>()
    @Volatile var userAllows = true
    /** The line the accessory printer sits on. */
    @Volatile var accessoryLine: StubSerialPrinter? = null

    fun device(): UsbDevice {
        val out = UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        val into = UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        val printer = UsbInterface(0, 0, "printer", 7, 1, 2).apply { setEndpoints(arrayOf(out, into)) }
        val config = UsbConfiguration(1, "printer", 0, 50).apply { setInterfaces(arrayOf(printer)) }
        return UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5743, 0, 0, 0, "Stub", "USB Label Printer",
            "1.0", arrayOf(config), "SN1", false, false, false, false, false)
            .build(org.robolectric.util.ReflectionHelpers.createNullProxy(android.hardware.usb.IUsbSerialReader::class.java))
    }

    fun accessory() = UsbAccessory("Stub", "Label Printer", "label printer", "1.0", null, "SN2")

    /** Plugs the printer in, without permission yet. */
    fun attach(context: Context, allow: Boolean): UsbDevice {
        synchronized(received) { received.reset() }
        replies.clear()
        userAllows = allow
        return device().also { shadowOf(context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(it, false) }
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    internal fun receive(data: ByteArray, offset: Int, length: Int) = synchronized(received) {
        received.write(data, offset, length)
        if (String(data, offset, length, Charsets.ISO_8859_1).contains(Regex("PRINT[^\r\n]*\r\n"))) {
            "OK\r\n".forEach { replies.put(it.code.toByte()) }
        }
    }
}

/** UsbDeviceConnection: bulk transfers to and from the stub printer. */
@Implements(UsbDeviceConnection::class)
class StubUsbConnectionShadow : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
        bulkTransfer(endpoint, buffer, 0, length, timeout)

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            StubUsbPrinter.receive(buffer, offset, length)
            return length
        }
        val first = StubUsbPrinter.replies.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return -1
        buffer[offset] = first
        var n = 1
        while (n < length) buffer[offset + n++] = StubUsbPrinter.replies.poll() ?: return n - 1
        return n
    }
}

/** UsbManager: the permission dialog, and the accessory opened onto the printer's line. */
@Implements(UsbManager::class)
class StubUsbManagerShadow : ShadowUsbManager() {
    @Implementation
    fun requestPermission(device: UsbDevice, intent: PendingIntent) {
        if (StubUsbPrinter.userAllows) grantPermission(device)
        answer(intent, Intent().putExtra(UsbManager.EXTRA_DEVICE, device))
    }

    @Implementation
    fun requestPermission(accessory: UsbAccessory, intent: PendingIntent) {
        if (StubUsbPrinter.userAllows) grantPermission(accessory)
        answer(intent, Intent().putExtra(UsbManager.EXTRA_ACCESSORY, accessory))
    }

    private fun answer(intent: PendingIntent, result: Intent) =
        intent.send(RuntimeEnvironment.getApplication(), 0, result.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, StubUsbPrinter.userAllows))

    @Implementation
    override fun openAccessory(accessory: UsbAccessory): ParcelFileDescriptor? {
        val line = StubUsbPrinter.accessoryLine ?: return null
        return ParcelFileDescriptor.open(File(line.path), ParcelFileDescriptor.MODE_READ_WRITE)
    }
}
