/*
 * Stand-in for a Bluetooth label printer, paired with the phone and offering SPP (serial port
 * profile), under Robolectric. install() pairs it (a name, a MAC) and grants the Bluetooth
 * permissions; the two shadows below make an RFCOMM socket to its MAC connect, record every byte
 * the app writes (in memory, and appended to a file when one is set, e.g. under target/ for runs)
 * and, after each complete job (TSPL or CPCL "PRINT ...", ZPL "^XZ"), answer "OK" on the socket's
 * input the way a printer acknowledges a job. A discovery scan finds it (ACTION_FOUND, then
 * DISCOVERY_FINISHED). dropLink() makes it drop the connection. Nothing it holds is canned: what
 * it records is what the app sent.
 * Set as a BLE device (setType(DEVICE_TYPE_LE) on its shadow), it is the same printer behind a GATT
 * service (49535343-...): a client connecting finds the service with its write and notify
 * characteristics, each write is one block it receives (blocks() counts them), and its answers
 * come as notifications once the client has enabled them in the notify characteristic's
 * configuration descriptor.
 */
package com.obvenex.app.stubs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.util.ReflectionHelpers

object StubBluetoothPrinter {
    const val NAME = "Stub Label Printer"
    const val MAC = "00:11:22:AA:BB:CC"
    val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private val received = ByteArrayOutputStream()
    internal val replies = LinkedBlockingQueue<Int>()
    private var tail = ""

    /** Every byte received is also appended here when set. */
    @Volatile var recordFile: File? = null
    @Volatile var linkUp = true
        private set
    @Volatile var connections = 0
        private set

    /** Pairs the printer with the phone's (enabled) Bluetooth adapter and grants the permissions. */
    fun install(context: Context) {
        received.reset(); replies.clear(); tail = ""; linkUp = true; connections = 0; blocks.clear()
        shadowOf(context.applicationContext as Application).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(MAC)
        shadowOf(device).setName(NAME)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    val blocks = java.util.concurrent.CopyOnWriteArrayList<Int>()
    private val SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455")
    private val WRITE = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3")
    internal val NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616")
    internal val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    internal fun gattService() = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        addCharacteristic(BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
            addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        })
    }

    /** The printer goes away: open links break and new ones are refused. */
    fun dropLink() {
        linkUp = false
    }

    internal fun connect(address: String?, uuid: UUID?) {
        if (!linkUp || !MAC.equals(address, ignoreCase = true) || (uuid != null && uuid != SPP)) {
            throw IOException("read failed, socket might closed or timeout")
        }
        connections++
    }

    internal fun receive(data: ByteArray, off: Int, len: Int) {
        if (!linkUp) throw IOException("Broken pipe")
        synchronized(received) {
            received.write(data, off, len)
            recordFile?.appendBytes(data.copyOfRange(off, off + len))
            // A job is complete at its PRINT line (TSPL, CPCL) or ^XZ (ZPL); the printer says OK.
            val text = tail + String(data, off, len, Charsets.ISO_8859_1)
            val jobs = JOB_END.findAll(text).count()
            repeat(jobs) { "OK\r\n".forEach { replies.put(it.code) } }
            tail = text.takeLast(16).let { if (jobs > 0) it.substringAfterLast('\n') else it }
        }
    }

    private val JOB_END = Regex("PRINT( \\d+(,\\d+)?)?\r\n|\\^XZ")
}

/** BluetoothAdapter: a discovery scan finds the stub printer. */
@Implements(BluetoothAdapter::class)
class StubPrinterAdapterShadow : ShadowBluetoothAdapter() {
    @RealObject
    private lateinit var adapter: BluetoothAdapter

    @Implementation
    override fun startDiscovery(): Boolean {
        if (!super.startDiscovery()) return false
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        if (StubBluetoothPrinter.linkUp) {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(StubBluetoothPrinter.MAC))
                .putExtra(BluetoothDevice.EXTRA_NAME, StubBluetoothPrinter.NAME))
        }
        super.cancelDiscovery()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        return true
    }
}

/** BluetoothDevice: RFCOMM sockets to the stub printer (secure or insecure, SPP UUID). */
@Implements(BluetoothDevice::class)
class StubPrinterDeviceShadow : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket(uuid)

    @Implementation
    fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = socket(uuid)

    @Implementation
    override fun connectGatt(context: Context, autoConnect: Boolean, callback: BluetoothGattCallback): BluetoothGatt {
        val gatt = super.connectGatt(context, autoConnect, callback)
        if (StubBluetoothPrinter.linkUp && StubBluetoothPrinter.MAC.equals(device.address, ignoreCase = true)) {
            StubBluetoothPrinter.connect(device.address, null)
            shadowOf(gatt).addDiscoverableService(StubBluetoothPrinter.gattService())
            // Only this client hears of its link (a closed earlier client of the device hears nothing).
            shadowOf(gatt).notifyConnection(device.address)
        }
        return gatt
    }

    private fun socket(uuid: UUID?): BluetoothSocket {
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        ReflectionHelpers.setField(socket, "mDevice", device)
        Shadow.extract<StubPrinterSocketShadow>(socket).uuid = uuid
        return socket
    }
}

/** BluetoothSocket: a link to the stub printer. */
@Implements(BluetoothSocket::class)
class StubPrinterSocketShadow {
    @RealObject
    private lateinit var socket: BluetoothSocket
    internal var uuid: UUID? = null
    @Volatile private var connected = false

    @Implementation
    fun connect() {
        val device = ReflectionHelpers.getField<BluetoothDevice?>(socket, "mDevice")
        StubBluetoothPrinter.connect(device?.address, uuid)
        connected = true
    }

    @Implementation
    fun isConnected(): Boolean = connected && StubBluetoothPrinter.linkUp

    @Implementation
    fun close() {
        connected = false
    }

    @Implementation
    fun getOutputStream(): OutputStream = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

        override fun write(b: ByteArray, off: Int, len: Int) {
            if (!connected) throw IOException("socket closed")
            StubBluetoothPrinter.receive(b, off, len)
        }
    }

    @Implementation
    fun getInputStream(): InputStream = object : InputStream() {
        override fun available(): Int = StubBluetoothPrinter.replies.size

        // A closed socket's read ends, so a reader left behind takes no later reply.
        override fun read(): Int {
            while (connected) StubBluetoothPrinter.replies.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
            return -1
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (len == 0) return 0
            b[off] = read().also { if (it < 0) return -1 }.toByte()
            var n = 1
            while (n < len && StubBluetoothPrinter.replies.isNotEmpty()) b[off + n++] = StubBluetoothPrinter.replies.take().toByte()
            return n
        }
    }
}

/** BluetoothGatt: the stub printer's GATT side (blocks in, notifications out). */
@Implements(BluetoothGatt::class)
class StubPrinterGattShadow : ShadowBluetoothGatt() {
    @RealObject
    private lateinit var gatt: BluetoothGatt
    @Volatile private var notifying = false

    @Implementation
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor): Boolean {
        if (descriptor.uuid == StubBluetoothPrinter.CLIENT_CONFIG) {
            notifying = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        }
        return true
    }

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val block = characteristic.value ?: return false
        if (!StubBluetoothPrinter.linkUp) return false
        StubBluetoothPrinter.blocks += block.size
        StubBluetoothPrinter.receive(block, 0, block.size)
        val answer = generateSequence { StubBluetoothPrinter.replies.poll() }.map { it.toByte() }.toList().toByteArray()
        val notify = characteristic.service.getCharacteristic(StubBluetoothPrinter.NOTIFY)
        if (answer.isNotEmpty() && notifying) {
            notify.value = answer
            gattCallback.onCharacteristicChanged(gatt, notify)
        }
        return true
    }
}
