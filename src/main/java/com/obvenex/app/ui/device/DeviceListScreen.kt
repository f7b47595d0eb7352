/*
 * Shows a Bluetooth printer picker driven by DeviceListViewModel. On first composition it requests
 * runtime permissions and checks whether the adapter is off, offering a system prompt to enable
 * it. It then renders the view model's state snapshot as two lists: known devices and discovered
 * devices. Taps on the scan button, the refresh icon and the rows go back to the view model
 * through startScan, refreshScan and tapDevice. The new state comes back through the collected
 * flow, so the screen never mutates connection or scan data itself.
 */
package com.obvenex.app.ui.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.CanvasGrey
import com.obvenex.app.ui.theme.FieldGrey
import com.obvenex.app.ui.theme.StatusGreen
import com.obvenex.app.ui.theme.StatusRed
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary
import com.obvenex.app.ui.theme.TextTertiary

@Composable
fun DeviceListScreen(onBack: () -> Unit) {
    // hiltViewModel scopes the instance to the current navigation entry, so leaving and returning
    // to the screen within that entry reuses the same scan and connection state.
    val vm: DeviceListViewModel = hiltViewModel()
    // Every emission of the state flow replaces s and recomposes the screen, so all flags below
    // read one consistent snapshot.
    val s by vm.state.collectAsState()
    // This is null unless the connection state is Connected, so no row counts as connected while
    // connecting or disconnected.
    val connectedAddress = (s.connection as? ConnectionState.Connected)?.address

    // Runtime permissions: BLUETOOTH_CONNECT + BLUETOOTH_SCAN on API 31+,
    // ACCESS_FINE_LOCATION before that. Requested on first entry; the result
    // triggers a rescan.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { vm.refreshScan(); vm.loadPaired() }
    // A LaunchedEffect keyed on Unit runs once when the screen enters composition, not on every
    // recomposition. The permission callback above ignores which permissions were granted and
    // always calls refreshScan.
    LaunchedEffect(Unit) {
        val needed = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            arrayOf(
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN,
            )
        } else {
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // The launcher takes the whole array at once, so the user sees the system prompts for both
        // Bluetooth permissions in one request on API 31 and above.
        permLauncher.launch(needed)
    }

    // Prompt to turn Bluetooth on when the adapter is off.
    val ctx = LocalContext.current
    // This flag is true only when an adapter exists and is disabled. A device with no Bluetooth
    // adapter gets null from adapterOf and therefore never sees the dialog.
    var btOff by remember { mutableStateOf(false) }
    val btEnable = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The flag is re-derived from the adapter instead of the activity result code. If the user
        // declined, btOff becomes true again and the dialog reappears. If the adapter is now on, a
        // rescan starts.
        val adapter = adapterOf(ctx)
        btOff = adapter != null && !adapter.isEnabled
        if (!btOff) vm.refreshScan()
    }
    // This is the initial adapter check, done once on entry, alongside the permission request
    // above.
    LaunchedEffect(Unit) {
        val adapter = adapterOf(ctx)
        btOff = adapter != null && !adapter.isEnabled
    }
    // Both buttons and an outside dismiss clear btOff first. "Turn on" then launches the system
    // enable request, whose result sets the flag again as described above.
    if (btOff) {
        AlertDialog(
            onDismissRequest = { btOff = false },
            title = { Text("Enable Bluetooth") },
            text = { Text("Bluetooth is turned off, so we can't connect to your printer. Turn on Bluetooth to continue.") },
            confirmButton = {
                TextButton(onClick = {
                    btOff = false
                    btEnable.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }) { Text("Turn on") }
            },
            dismissButton = { TextButton(onClick = { btOff = false }) { Text("Cancel") } },
        )
    }

    Scaffold(
        topBar = {
            Row(
                Modifier.fillMaxWidth().background(SurfaceWhite).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = TextPrimary)
                }
                Text(
                    "Printer",
                    Modifier.weight(1f),
                    color = TextPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium
                )
                // Unlike the bottom button, this refresh stays enabled during a scan and calls
                // refreshScan rather than startScan.
                IconButton(onClick = { vm.refreshScan() }) {
                    Icon(Icons.Filled.Refresh, "Rescan", tint = TextPrimary)
                }
            }
        },
        bottomBar = {
            // Full-width scan button: orange "Scan for devices" while idle,
            // grey "Scanning…" with a spinner while scanning.
            Box(Modifier.fillMaxWidth().background(SurfaceWhite).padding(12.dp)) {
                // Clicks are disabled while s.isScanning is true, so taps during a scan do
                // nothing. The colour, spinner and label all switch on that same flag.
                Box(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (s.isScanning) FieldGrey else BrandOrange)
                        .clickable(enabled = !s.isScanning, onClick = { vm.startScan() })
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (s.isScanning) {
                            CircularProgressIndicator(
                                Modifier.size(16.dp), color = TextPrimary, strokeWidth = 2.dp
                            )
                            Spacer(Modifier.width(8.dp))
                        }
                        Text(
                            if (s.isScanning) "Scanning…" else "Scan for devices",
                            color = if (s.isScanning) TextPrimary else SurfaceWhite,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        },
        containerColor = CanvasGrey,
    ) { inner ->
        LazyColumn(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Known devices are the paired ones, discovered the others; a failure is shown on the
            // row that failed, and any other error above the list.
            val known = s.devices.filter { it.bonded }
            val discovered = s.devices.filter { !it.bonded }
            s.errorMessage?.let { msg -> item { Text(msg, color = StatusRed, style = MaterialTheme.typography.bodySmall) } }
            if (known.isNotEmpty()) {
                item {
                    Text(
                        text = "Paired".uppercase(),
                        style = MaterialTheme.typography.labelMedium,
                        color = TextTertiary,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.8.sp,
                        modifier = Modifier.padding(start = 2.dp, top = 8.dp, bottom = 2.dp)
                    )
                }
                // The "k-" and "d-" prefixes keep lazy-list keys distinct when one address appears
                // in both known and discovered. A plain address key would repeat, and LazyColumn
                // rejects duplicate keys.
                items(known, key = { "k-" + it.address }) { d ->
                    DeviceRow(
                        d, isConnected = d.address == connectedAddress,
                        isConnecting = d.address == s.connectingAddress,
                        failedReason = s.failedReason?.takeIf { s.failedAddress == d.address }
                    ) { vm.tapDevice(d) }
                }
            }

            if (discovered.isNotEmpty()) {
                item {
                    Text(
                        text = "Discovered".uppercase(),
                        style = MaterialTheme.typography.labelMedium,
                        color = TextTertiary,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.8.sp,
                        modifier = Modifier.padding(start = 2.dp, top = 8.dp, bottom = 2.dp)
                    )
                }
                items(discovered, key = { "d-" + it.address }) { d ->
                    DeviceRow(
                        d, isConnected = d.address == connectedAddress,
                        isConnecting = d.address == s.connectingAddress,
                        failedReason = s.failedReason?.takeIf { s.failedAddress == d.address }
                    ) { vm.tapDevice(d) }
                }
            } else if (!s.isScanning && known.isEmpty()) {
                // This placeholder appears only when nothing is discovered, no scan is running and
                // there are no known devices. During a scan the list simply stays empty until
                // results arrive.
                item {
                    Text(
                        "No devices found. Tap the scan button below.",
                        color = TextTertiary,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}

@Composable
private fun DeviceRow(
    device: DeviceInfo,
    isConnected: Boolean,
    isConnecting: Boolean,
    failedReason: String?,
    onClick: () -> Unit
) {
    // Each row is a column so an optional error line and disconnect hint can sit under the icon,
    // name and address line. Every tap is forwarded to onClick, and the caller maps it to
    // tapDevice.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(SurfaceWhite)
            // Whole row is tappable; disabled while connecting.
            .clickable(enabled = !isConnecting, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Bluetooth,
                null,
                Modifier.size(22.dp),
                tint = if (isConnected) StatusGreen else TextTertiary,
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    device.name, color = TextPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    device.address, color = TextTertiary,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            when {
                // isConnecting is tested first, so when both flags are true the spinner replaces
                // the badge. If neither flag is set, the trailing slot stays empty.
                isConnecting -> CircularProgressIndicator(
                    Modifier.size(18.dp), color = BrandOrange, strokeWidth = 2.dp
                )
                isConnected -> ConnectedBadge()
            }
        }
        // The failure text is independent of the connection flags, so a row can show both the red
        // reason and the connected hint.
        if (failedReason != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                failedReason, color = StatusRed,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The hint follows the caller's convention that tapping a connected row asks the view
        // model to toggle, which is expected to disconnect it.
        if (isConnected) {
            Spacer(Modifier.height(6.dp))
            Text(
                "Tap to disconnect.", color = TextTertiary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun ConnectedBadge() {
    // A 999.dp corner radius is far larger than half the badge height, so the shape clamps to a
    // fully rounded pill whatever the text size.
    Row(
        Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(StatusGreen.copy(alpha = 0.15f))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Green dot + "Connected".
        Box(Modifier.size(6.dp).clip(CircleShape).background(StatusGreen))
        // The fixed label sits next to the 6.dp green dot, with the spacedBy(4.dp) arrangement
        // supplying the gap.
        Text(
            "Connected",
            color = StatusGreen,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The safe cast and safe call turn a missing or unexpected Bluetooth service into null. Both
 * callers treat null as "no adapter" and leave btOff false.
 */
private fun adapterOf(ctx: Context) =
    (ctx.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
