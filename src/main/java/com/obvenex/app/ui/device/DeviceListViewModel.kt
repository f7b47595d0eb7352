/*
 * Runs the Bluetooth printer picker: it lists paired and nearby devices, runs a time-limited
 * discovery scan through a broadcast receiver, and connects to or disconnects from the tapped
 * device through the driver. All UI data sits in one StateFlow, and every write copies the current
 * value so that fields it leaves alone are kept. From init on, the driver's connection state is
 * copied into that flow. The scan job and the registered receiver are shared state: startScan sets
 * both, and stopScan, unregisterReceiver and onCleared clear them. A printer is saved to the
 * repository only after a connect succeeds.
 */
package com.obvenex.app.ui.device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.logging.AppLog
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.printer.PrinterDriver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The application is reached through getApplication for system services and receiver registration,
 * so the scan receiver is tied to the application context and not to any screen.
 */
@HiltViewModel
class DeviceListViewModel @Inject constructor(
    application: Application,
    private val repo: PrinterRepository,
    private val driver: PrinterDriver
) : AndroidViewModel(application) {

    /**
     * One immutable snapshot for the UI. connectingAddress is non-null only while a connect call
     * is in flight. failedAddress and failedReason mark the row whose last connect failed.
     * errorMessage reports permission, adapter or scan problems.
     */
    data class State(
        val devices: List<DeviceInfo> = emptyList(),
        val isScanning: Boolean = false,
        val connectingAddress: String? = null,
        val failedAddress: String? = null,
        val failedReason: String? = null,
        val connection: ConnectionState = ConnectionState.Disconnected,
        val errorMessage: String? = null
    )

    /**
     * Writers replace the whole value with copy() of the current one, so each update touches only
     * the fields it names.
     */
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Coroutine of the scan in progress; it is cancelled before a new scan starts and by stopScan.
     */
    private var scanJob: Job? = null
    /**
     * Receiver currently registered on the application context, or null; unregisterReceiver resets
     * it to null after unregistering.
     */
    private var registeredReceiver: BroadcastReceiver? = null

    init {
        // The collector lives as long as viewModelScope, and each emission overwrites only the
        // connection field.
        driver.connectionState
            .onEach { conn ->
                _state.value = _state.value.copy(connection = conn)
            }
            .launchIn(viewModelScope)
    }

    /** Forget all previously listed devices and start a fresh scan. */
    fun refreshScan() {
        // Stopping first cancels the old job and unregisters its receiver, so a late ACTION_FOUND
        // cannot re-add a device to the list that is about to be cleared.
        stopScan()
        // Keep only the currently connected printer in the list.
        val connectedAddr = (_state.value.connection as? ConnectionState.Connected)?.address
        val keep = if (connectedAddr != null) {
            // The cast cannot fail, because connectedAddr is non-null only when connection is
            // Connected; the kept row is marked bonded without checking its real bond state.
            listOf(DeviceInfo(connectedAddr, (_state.value.connection as ConnectionState.Connected).name, bonded = true))
        } else emptyList()
        // isScanning is left alone here; startScan sets it.
        _state.value = _state.value.copy(
            devices = keep,
            failedAddress = null,
            failedReason = null,
            errorMessage = null
        )
        startScan()
    }

    /** True if the BluetoothDevice looks like a thermal printer. */
    private fun isLikelyPrinter(device: BluetoothDevice): Boolean {
        // A throw while reading the class turns into null, and null falls through to the accepting
        // branch. For example, a device with major class PHONE is rejected, while one with major
        // class IMAGING is accepted.
        val major = runCatching { device.bluetoothClass?.majorDeviceClass }.getOrNull()
        // Rejects device classes that are clearly not printers:
        //   COMPUTER, PHONE, AUDIO_VIDEO, WEARABLE, TOY, HEALTH.
        // Anything else, including an unknown (null) class, is accepted.
        return when (major) {
            BluetoothClass.Device.Major.COMPUTER,
            BluetoothClass.Device.Major.PHONE,
            BluetoothClass.Device.Major.AUDIO_VIDEO,
            BluetoothClass.Device.Major.WEARABLE,
            BluetoothClass.Device.Major.TOY,
            BluetoothClass.Device.Major.HEALTH -> false
            else -> true
        }
    }

    /** Populate the list from already-paired Bluetooth devices (fast, no scan). */
    @SuppressLint("MissingPermission")
    fun loadPaired() {
        val ctx = getApplication<Application>()
        // Reading bonded devices needs only the connect permission; below Android S that check
        // always passes.
        if (!hasConnectPermission(ctx)) {
            _state.value = _state.value.copy(errorMessage = "Bluetooth permission not granted")
            return
        }
        // Null when the BluetoothManager service is missing or the hardware has no adapter.
        val adapter = adapter(ctx)
        if (adapter == null) {
            _state.value = _state.value.copy(errorMessage = "This device has no Bluetooth")
            return
        }
        if (!adapter.isEnabled) {
            _state.value = _state.value.copy(errorMessage = "Bluetooth is off - turn it on in system settings")
            return
        }
        try {
            // Map all bonded devices without filtering and let the user
            // pick the printer.
            val paired = adapter.bondedDevices
                .map { d -> DeviceInfo(d.address, d.name ?: d.address, bonded = true) }
            // Scan results that are not bonded are kept, so reloading paired devices does not wipe
            // what discovery found. Earlier bonded rows are replaced by the fresh paired list.
            val discovered = _state.value.devices.filter { !it.bonded }
            // Paired entries come first, so they win on a duplicate address. For example, paired
            // [A] plus discovered [A, B] gives [A (paired), B].
            val merged = mergeDevices(paired, discovered)
            _state.value = _state.value.copy(devices = merged, errorMessage = null)
            AppLog.i("DeviceList", "Found ${paired.size} paired device(s)")
        } catch (t: Throwable) {
            // Any throw from the bonded-device read ends up as a user-visible error, and the list
            // stays unchanged.
            AppLog.e("DeviceList", "loadPaired failed", t)
            _state.value = _state.value.copy(errorMessage = "Could not read paired devices: ${t.message}")
        }
    }

    /**
     * Start a Bluetooth discovery scan.
     *
     * Uses both classic BT FOUND broadcasts AND a 20-second cutoff.
     * Permission status is checked at entry — if BLUETOOTH_SCAN isn't
     * granted the function returns a helpful error instead of silently
     * doing nothing.
     */
    @SuppressLint("MissingPermission")
    fun startScan() {
        val ctx = getApplication<Application>()
        // Both permissions are required. Below Android S the scan check tests fine location
        // instead.
        if (!hasScanPermission(ctx) || !hasConnectPermission(ctx)) {
            _state.value = _state.value.copy(
                isScanning = false,
                errorMessage = "Bluetooth permission not granted. Allow 'Nearby devices' for this app in phone Settings."
            )
            return
        }
        val adapter = adapter(ctx)
        if (adapter == null) {
            _state.value = _state.value.copy(isScanning = false, errorMessage = "This device has no Bluetooth")
            return
        }
        if (!adapter.isEnabled) {
            _state.value = _state.value.copy(isScanning = false, errorMessage = "Turn Bluetooth on first")
            return
        }

        // Clearing the previous job and receiver keeps at most one receiver registered by this
        // ViewModel.
        scanJob?.cancel()
        unregisterReceiver()

        // isScanning turns true before the coroutine starts, so the UI shows scanning during the
        // wind-down wait too.
        _state.value = _state.value.copy(isScanning = true, errorMessage = null)
        scanJob = viewModelScope.launch {
            try {
                // Stop any prior discovery and wait for it to wind down.
                if (adapter.isDiscovering) {
                    try { adapter.cancelDiscovery() } catch (_: Throwable) {}
                    var elapsed = 0
                    // Polls every 100 ms for at most 2000 ms, which is 20 checks, then waits a
                    // further 200 ms.
                    while (adapter.isDiscovering && elapsed < 2_000) {
                        delay(100); elapsed += 100
                    }
                    delay(200)
                }

                // Without a handler argument, the receiver is called on the main thread.
                val receiver = object : BroadcastReceiver() {
                    // Set when ACTION_DISCOVERY_STARTED fires;
                    // ACTION_DISCOVERY_FINISHED is honoured only after that.
                    private var discoveryStarted = false
                    override fun onReceive(context: android.content.Context?, intent: Intent?) {
                        when (intent?.action) {
                            BluetoothDevice.ACTION_FOUND,
                            BluetoothDevice.ACTION_NAME_CHANGED -> {
                                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                    ?: return
                                // May be null; addFoundDevice then falls back to the device's own
                                // name.
                                val name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME)
                                addFoundDevice(device, name)
                            }
                            BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                                discoveryStarted = true
                            }
                            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                                // A FINISHED broadcast from the discovery cancelled above may
                                // arrive after registration. Ignoring it until STARTED has been
                                // seen stops it from ending the new scan early.
                                if (!discoveryStarted) {
                                    return
                                }
                                // The scan job is still sleeping in its cutoff delay; when it
                                // wakes it sees isScanning false and does nothing.
                                _state.value = _state.value.copy(isScanning = false)
                                unregisterReceiver()
                            }
                        }
                    }
                }
                val filter = IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_FOUND)
                    addAction(BluetoothDevice.ACTION_NAME_CHANGED)
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                }
                // The receiver is registered before startDiscovery so the STARTED broadcast cannot
                // be missed.
                ctx.registerReceiver(receiver, filter)
                registeredReceiver = receiver

                // Retry startDiscovery up to 3 times with a short backoff.
                var started = false
                // An exception counts as false. Once started is true, later iterations do nothing.
                // The worst case is three failures with 1500 ms of backoff in total.
                repeat(3) { attempt ->
                    if (!started) {
                        started = runCatching { adapter.startDiscovery() }.getOrDefault(false)
                        if (!started) {
                            AppLog.w("DeviceList", "startDiscovery() returned false (attempt ${attempt + 1})")
                            delay(500)
                        }
                    }
                }
                if (!started) {
                    unregisterReceiver()
                    // The message points at Location only when isLocationOn reports it off;
                    // otherwise it suggests toggling Bluetooth.
                    _state.value = _state.value.copy(
                        isScanning = false,
                        // Point at Location first when it is off.
                        errorMessage = if (!isLocationOn(ctx))
                            "Could not start scan. Turn ON Location (GPS) in quick settings and tap Scan again."
                        else
                            "Could not start scan. Turn Bluetooth off and on, then tap Scan again."
                    )
                    return@launch
                }
                AppLog.i("DeviceList", "Started Bluetooth discovery")

                // Belt-and-braces 20-second cutoff in case
                // ACTION_DISCOVERY_FINISHED isn't delivered.
                delay(20_000)
                // Acts only if neither FINISHED nor stopScan has already ended the scan.
                if (_state.value.isScanning) {
                    try { adapter.cancelDiscovery() } catch (_: Throwable) {}
                    unregisterReceiver()
                    _state.value = _state.value.copy(isScanning = false)
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Do NOT swallow; let cancellation propagate
                throw e
            } catch (t: Throwable) {
                // For other failures the receiver is released and the scan flag is reset, so the
                // UI does not stay in the scanning state.
                AppLog.e("DeviceList", "Scan failed", t)
                unregisterReceiver()
                _state.value = _state.value.copy(
                    isScanning = false,
                    errorMessage = "Scan failed: ${t.message}"
                )
            }
        }
    }

    /**
     * Merge a freshly-found device into the live list. Tolerant of:
     * - null name from the broadcast extra (falls back to BluetoothDevice.getName())
     * - blank names (such devices are skipped)
     *
     * Devices rejected by [isLikelyPrinter] are skipped; an already listed
     * device only gets its name updated.
     */
    @SuppressLint("MissingPermission")
    private fun addFoundDevice(device: BluetoothDevice, extraName: String?) {
        // A non-blank broadcast name wins. For example, an extra of "" or null falls back to
        // device.name, and a throw from that read yields null.
        val effectiveName = when {
            !extraName.isNullOrBlank() -> extraName
            else -> runCatching { device.name }.getOrNull()
        }
        // Devices with no usable name are never listed.
        if (effectiveName.isNullOrBlank()) return
        if (!isLikelyPrinter(device)) return
        val current = _state.value.devices
        val idx = current.indexOfFirst { it.address == device.address }
        // A known address is never added twice; the list is copied only when the name actually
        // changed.
        if (idx >= 0) {
            val existing = current[idx]
            if (existing.name != effectiveName) {
                _state.value = _state.value.copy(
                    devices = current.toMutableList().also {
                        it[idx] = existing.copy(name = effectiveName)
                    }
                )
            }
            return
        }
        val info = DeviceInfo(
            address = device.address,
            name = effectiveName,
            bonded = runCatching { device.bondState == BluetoothDevice.BOND_BONDED }.getOrDefault(false)
        )
        // New devices are appended, so rows keep the order in which discovery found them.
        _state.value = _state.value.copy(devices = current + info)
    }

    /** Best-effort check for whether the system Location provider is on. */
    private fun isLocationOn(ctx: android.content.Context): Boolean {
        return try {
            val lm = ctx.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
            // From Android P on, the overall location switch is checked; earlier versions check
            // only the GPS provider.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                lm.isLocationEnabled
            } else {
                @Suppress("DEPRECATION")
                lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
            }
        } catch (t: Throwable) {
            true // best-effort: assume location is on if we can't tell
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // The job's catch rethrows cancellation without cleanup, so the discovery cancel and
        // receiver release below are what end the scan.
        scanJob?.cancel()
        scanJob = null
        val adapter = adapter(getApplication()) ?: return
        try {
            if (adapter.isDiscovering) {
                adapter.cancelDiscovery()
            }
        } catch (_: Throwable) {}
        unregisterReceiver()
        _state.value = _state.value.copy(isScanning = false)
    }

    /**
     * Runs as one coroutine: clear the old failure, toggle or switch the connection, stop
     * scanning, connect, then save on success.
     */
    fun tapDevice(device: DeviceInfo) {
        viewModelScope.launch {
            // Clear any previous failure marker.
            _state.value = _state.value.copy(failedAddress = null, failedReason = null)

            // Already on this printer? Tap = disconnect.
            val currentConn = _state.value.connection as? ConnectionState.Connected
            // Tapping the connected row disconnects it and does not reconnect.
            if (currentConn?.address == device.address) {
                AppLog.i("DeviceList", "Tap on connected row -> disconnect")
                driver.disconnect()
                return@launch
            }

            // Switching to a different device — drop current connection first.
            if (currentConn != null) {
                AppLog.i("DeviceList", "Dropping previous connection to ${currentConn.address}")
                // The old connection is dropped before connecting to another device.
                driver.disconnect()
            }

            // Stop scanning before the connect attempt.
            stopScan()

            // The connecting marker is cleared below whatever the outcome, including a throw from
            // connect.
            _state.value = _state.value.copy(connectingAddress = device.address)
            // An exception from connect is logged and treated as a failed connect.
            val ok = try {
                driver.connect(device.address)
            } catch (t: Throwable) {
                AppLog.e("DeviceList", "driver.connect threw", t)
                false
            }
            _state.value = _state.value.copy(connectingAddress = null)

            // A failure marks only the tapped row; the error banner is left untouched.
            if (!ok) {
                _state.value = _state.value.copy(
                    failedAddress = device.address,
                    failedReason = "Could not connect. Make sure the printer is on and in range."
                )
                return@launch
            }

            // Only persist the printer once a connect to it has succeeded.
            repo.setPrinter(device.address, device.name)
            AppLog.i("DeviceList", "Connected and saved ${device.name} (${device.address})")
        }
    }

    override fun onCleared() {
        // The receiver is registered on the application context, which outlives this ViewModel, so
        // it must be released here.
        stopScan()
        super.onCleared()
    }

    /**
     * Can be called repeatedly: errors from unregistering are ignored, and the field is reset to
     * null.
     */
    private fun unregisterReceiver() {
        val ctx = getApplication<Application>()
        registeredReceiver?.let {
            try { ctx.unregisterReceiver(it) } catch (_: Throwable) {}
        }
        registeredReceiver = null
    }

    /**
     * Removes duplicates by address, keeping the first occurrence and the input order.
     */
    private fun mergeDevices(paired: List<DeviceInfo>, discovered: List<DeviceInfo>): List<DeviceInfo> {
        val seen = mutableSetOf<String>()
        val out = mutableListOf<DeviceInfo>()
        (paired + discovered).forEach { d ->
            if (seen.add(d.address)) out.add(d)
        }
        return out
    }

    @SuppressLint("MissingPermission")
    private fun adapter(ctx: Context): BluetoothAdapter? {
        // The safe cast gives null instead of throwing when the service is not a BluetoothManager.
        val bm = ctx.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return bm?.adapter
    }

    private fun hasConnectPermission(ctx: Context): Boolean {
        // Below Android S there is no runtime connect permission, so it counts as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED
        } else true
    }

    private fun hasScanPermission(ctx: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            // Below Android S, discovery is gated on fine location, so that permission is checked
            // instead.
            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        }
    }
}
