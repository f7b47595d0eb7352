/*
 * Keeps one Bluetooth RFCOMM link to a printer open and offers it as a PrinterDriver. connect
 * checks the permission and the adapter, and closes any earlier link. It then finds the device and
 * tries a secure socket, an insecure socket and a reflection channel-1 socket in that order,
 * keeping the first one that opens. The socket, its streams, the address and the name sit in
 * volatile fields shared by send, waitForAck and disconnect, so a successful connect must come
 * first. Each connect result and each teardown is published through connectionState and copied
 * into TsplCompressedBitmap.connectedPrinterName, and the blocking work runs on Dispatchers.IO.
 */
package com.obvenex.app.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.obvenex.app.data.logging.AppLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * As a singleton, one instance holds the connection for the whole app, so every caller sees and
 * replaces the same socket.
 */
@Singleton
class BluetoothPrinterDriver @Inject constructor(
    @ApplicationContext private val context: Context,
) : PrinterDriver {

    companion object {
        private const val TAG = "BtPrinterDriver"
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /**
         * send splits payloads into pieces of at most this many bytes; 2500 bytes go out as 990,
         * 990 and 520.
         */
        private const val CHUNK_SIZE = 990
        private const val CHUNK_DELAY_MS = 0L
    }

    /**
     * Starts as Disconnected and changes only through publishConnected and publishDisconnected.
     */
    private val _connectionState =
        MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    override val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * These fields are written on IO threads and read from any thread through isConnected and
     * send, so volatile makes the latest write visible to other threads.
     */
    @Volatile private var socket: BluetoothSocket? = null
    @Volatile private var outputStream: OutputStream? = null
    @Volatile private var inputStream: InputStream? = null
    @Volatile private var currentAddress: String? = null
    @Volatile private var currentName: String? = null

    /**
     * Comes from the live socket rather than from connectionState, so it turns false as soon as
     * the socket reports it is closed.
     */
    override val isConnected: Boolean get() = socket?.isConnected == true
    override val connectedAddress: String? get() = if (isConnected) currentAddress else null

    // -------------------------------------------------------------------
    //  CONNECT — tries the SPP UUID a few different ways before giving up
    // -------------------------------------------------------------------

    @SuppressLint("MissingPermission")
    override suspend fun connect(macAddress: String): Boolean = withContext(Dispatchers.IO) {
        AppLog.i(TAG, "connect() called for $macAddress")

        // Step 0: pre-flight
        if (!hasConnectPermission()) {
            // Each pre-flight failure publishes Disconnected and returns false before any socket
            // work starts.
            AppLog.e(TAG, "Missing BLUETOOTH_CONNECT permission")
            publishDisconnected()
            return@withContext false
        }
        val adapter = bluetoothAdapter()
        if (adapter == null) {
            AppLog.e(TAG, "No Bluetooth adapter on this device")
            publishDisconnected()
            return@withContext false
        }
        if (!adapter.isEnabled) {
            AppLog.e(TAG, "Bluetooth is OFF")
            publishDisconnected()
            return@withContext false
        }

        // Closes any earlier link and publishes Disconnected, so observers see Disconnected while
        // the new attempt runs.
        disconnectInternal()

        // Cancel any in-progress discovery
        try { adapter.cancelDiscovery() } catch (_: Throwable) {}

        // Resolve the BluetoothDevice. Try bondedDevices first, then fall
        // back to getRemoteDevice.
        val device: BluetoothDevice = try {
            // The MAC match ignores case, so "aa:bb:…" finds a bonded device listed as "AA:BB:…".
            val bonded = adapter.bondedDevices.firstOrNull {
                it.address.equals(macAddress, ignoreCase = true)
            }
            if (bonded != null) {
                AppLog.i(TAG, "Found device in bondedDevices: name=${runCatching { bonded.name }.getOrNull() ?: "?"}")
                bonded
            } else {
                AppLog.w(TAG, "Device not in bondedDevices, falling back to getRemoteDevice($macAddress)")
                // getRemoteDevice throws on a malformed address, and the catch below turns that
                // into a false return.
                adapter.getRemoteDevice(macAddress)
            }
        } catch (e: Throwable) {
            AppLog.e(TAG, "Failed to resolve BluetoothDevice for $macAddress: ${e.message}", e)
            publishDisconnected()
            return@withContext false
        }

        // device.name can be null or can throw, so the MAC address serves as the name that is
        // shown and published.
        val resolvedName = runCatching { device.name }.getOrNull() ?: macAddress
        AppLog.i(TAG, "Resolved: name=$resolvedName addr=${device.address} bondState=${device.bondState}")

        // ---- Try three different socket-open paths in sequence ----

        // Attempt A: standard SPP UUID, secure connection.
        if (trySecureSpp(device)) {
            // The address and name are stored before publishing, so collectors that react to
            // Connected already get a non-null connectedAddress.
            currentAddress = macAddress
            currentName = resolvedName
            publishConnected(macAddress, resolvedName)
            AppLog.i(TAG, "Connected via secure SPP UUID")
            return@withContext true
        }

        // Attempt B: same UUID, INSECURE connection.
        if (tryInsecureSpp(device)) {
            currentAddress = macAddress
            currentName = resolvedName
            publishConnected(macAddress, resolvedName)
            AppLog.i(TAG, "Connected via INSECURE SPP UUID")
            return@withContext true
        }

        // Attempt C: reflection-based channel 1 socket, as a last resort.
        if (tryReflectionChannel(device)) {
            currentAddress = macAddress
            currentName = resolvedName
            publishConnected(macAddress, resolvedName)
            AppLog.i(TAG, "Connected via reflection channel-1 fallback")
            return@withContext true
        }

        AppLog.e(TAG, "All three socket-open attempts failed")
        // Resets every field and publishes Disconnected, so a failed connect leaves no partial
        // state behind.
        disconnectInternal()
        return@withContext false
    }

    // -------------------------------------------------------------------
    //  Connection attempts — return true if socket is open & streams ready
    // -------------------------------------------------------------------

    @SuppressLint("MissingPermission")
    private fun trySecureSpp(device: BluetoothDevice): Boolean {
        return try {
            // A secure socket needs an authenticated, encrypted link, so unpaired devices may ask
            // the user to pair or may fail here.
            val s = device.createRfcommSocketToServiceRecord(SPP_UUID)
            AppLog.d(TAG, "[secure] connecting...")
            // connect() blocks until the link opens or throws, and the fields are assigned only
            // after it succeeds.
            s.connect()
            socket = s
            outputStream = s.outputStream
            inputStream = s.inputStream
            true
        } catch (e: Throwable) {
            AppLog.w(TAG, "[secure] FAILED: ${e.javaClass.simpleName}: ${e.message}")
            cleanupAfterFailedAttempt()
            false
        }
    }

    @SuppressLint("MissingPermission")
    private fun tryInsecureSpp(device: BluetoothDevice): Boolean {
        return try {
            // The same service lookup as the secure attempt, but without requiring authentication
            // or encryption.
            val s = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
            AppLog.d(TAG, "[insecure] connecting...")
            s.connect()
            socket = s
            outputStream = s.outputStream
            inputStream = s.inputStream
            true
        } catch (e: Throwable) {
            AppLog.w(TAG, "[insecure] FAILED: ${e.javaClass.simpleName}: ${e.message}")
            cleanupAfterFailedAttempt()
            false
        }
    }

    @SuppressLint("MissingPermission")
    private fun tryReflectionChannel(device: BluetoothDevice): Boolean {
        return try {
            // Calls the hidden createRfcommSocket(int) method to open RFCOMM channel 1 directly
            // instead of looking up the service by UUID; a missing method or a failed cast lands
            // in the catch.
            val m = device.javaClass.getMethod("createRfcommSocket", Int::class.java)
            val s = m.invoke(device, 1) as BluetoothSocket
            AppLog.d(TAG, "[reflection] connecting...")
            s.connect()
            socket = s
            outputStream = s.outputStream
            inputStream = s.inputStream
            true
        } catch (e: Throwable) {
            AppLog.w(TAG, "[reflection] FAILED: ${e.javaClass.simpleName}: ${e.message}")
            cleanupAfterFailedAttempt()
            false
        }
    }

    /**
     * Runs after each failed attempt so the next attempt starts with empty socket and stream
     * fields.
     */
    private fun cleanupAfterFailedAttempt() {
        try { socket?.close() } catch (_: Throwable) {}
        socket = null
        outputStream = null
        inputStream = null
        inputStream = null
    }

    // -------------------------------------------------------------------
    //  SEND — chunked writes
    // -------------------------------------------------------------------

    override suspend fun send(bytes: ByteArray): Boolean = withContext(Dispatchers.IO) {
        // Reads the stream once into a local, so a concurrent disconnect that clears the field
        // does not change the stream used by this loop.
        val out = outputStream
        if (out == null) {
            AppLog.w(TAG, "send() called with no open connection")
            return@withContext false
        }
        AppLog.i(TAG, "send() ${bytes.size} bytes")
        try {
            var off = 0
            while (off < bytes.size) {
                // Takes the smaller of the chunk size and the bytes left, so the last chunk is the
                // remainder; an empty array skips the loop and returns true.
                val len = minOf(CHUNK_SIZE, bytes.size - off)
                out.write(bytes, off, len)
                // Flushing after each chunk pushes it out before the next write instead of letting
                // the chunks pile up in the buffer.
                out.flush()
                off += len
            }
            out.flush()
            true
        } catch (e: Throwable) {
            AppLog.e(TAG, "send() failed: ${e.message}", e)
            // Any write failure tears the connection down and publishes Disconnected, so the
            // caller must call connect again.
            disconnectInternal()
            false
        }
    }

    /**
     * The public way to close the link; it runs the same teardown on the IO dispatcher.
     */
    override suspend fun disconnect() = withContext(Dispatchers.IO) {
        disconnectInternal()
    }

    override suspend fun waitForAck(timeoutMs: Long): Boolean = withContext(Dispatchers.IO) {
        // Returns false at once when no connection is open.
        val input = inputStream ?: return@withContext false
        val deadline = System.currentTimeMillis() + timeoutMs
        val buf = ByteArray(128)
        // prev is kept across reads, so an 'O' at the end of one read and a 'K' at the start of
        // the next still count as "OK".
        var prev: Byte = 0
        // A timeoutMs of zero or less sets the deadline at or before now, so the loop never runs
        // and the result is false.
        while (System.currentTimeMillis() < deadline) {
            try {
                val avail = input.available()
                if (avail > 0) {
                    // The read is capped at available(), so it does not block past the deadline
                    // waiting for more bytes.
                    val n = input.read(buf, 0, minOf(buf.size, avail))
                    for (i in 0 until n) {
                        val b = buf[i]
                        if (b == 0xAA.toByte()) return@withContext true
                        if (prev == 'O'.code.toByte() && b == 'K'.code.toByte()) return@withContext true
                        prev = b
                    }
                } else {
                    // With no data this polls every 5 ms and holds the IO thread for up to
                    // timeoutMs.
                    Thread.sleep(5)
                }
            } catch (_: Throwable) {
                // A read error ends the wait with false, but the connection itself stays open.
                return@withContext false
            }
        }
        false
    }

    // -------------------------------------------------------------------
    //  Internals
    // -------------------------------------------------------------------

    private fun disconnectInternal() {
        // Each close has its own try block, so one failure does not stop the others from closing.
        try { inputStream?.close() } catch (_: Throwable) {}
        try { outputStream?.close() } catch (_: Throwable) {}
        try { socket?.close() } catch (_: Throwable) {}
        outputStream = null
        socket = null
        currentAddress = null
        currentName = null
        publishDisconnected()
    }

    /**
     * Sets the shared printer name before emitting Connected, so code that reacts to the new state
     * can already read that name.
     */
    private fun publishConnected(addr: String, name: String) {
        // Store the connected printer name for zlib mode 3 detection
        TsplCompressedBitmap.connectedPrinterName = name
        AppLog.i(
            TAG,
            "Connected to '$name' - zlib mode 3: " +
                if (TsplCompressedBitmap.supportsZlibMode3(name)) "yes" else "no (using PCX)",
        )
        _connectionState.value = ConnectionState.Connected(addr, name)
    }

    private fun publishDisconnected() {
        // The shared name is cleared before Disconnected is emitted, so the compression code stops
        // using the previous printer's name.
        TsplCompressedBitmap.connectedPrinterName = null
        _connectionState.value = ConnectionState.Disconnected
    }

    private fun bluetoothAdapter(): BluetoothAdapter? {
        // The safe cast yields null if the service is missing, and a null adapter means the device
        // has no Bluetooth.
        val mgr = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return mgr?.adapter
    }

    private fun hasConnectPermission(): Boolean {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so older versions always
        // return true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.checkSelfPermission(
                context, Manifest.permission.BLUETOOTH_CONNECT,
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }
}
