package com.obvenex.app.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.printer.PrinterDriver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Surfaces the live printer connection state.
 *
 * Exposes [PrinterDriver.connectionState] together with a boolean that is true while a
 * printer is connected, and at start-up tries to connect to the saved printer
 * (`driver.connect(mac)`) if one is stored and no connection exists yet.
 */
@HiltViewModel
class AppRootViewModel @Inject constructor(
    private val driver: PrinterDriver,
    private val printerRepo: PrinterRepository,
) : ViewModel() {

    val connectionState: StateFlow<ConnectionState> = driver.connectionState
    val printerConnected: StateFlow<Boolean> = connectionState
        .map { it is ConnectionState.Connected }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = false)

    init {
        viewModelScope.launch {
            val mac = printerRepo.currentMac()
            // A null or blank saved address skips the attempt, and an existing connection is left
            // untouched.
            if (!mac.isNullOrBlank() && !driver.isConnected) {
                // A failed connect is swallowed, so a missing or unreachable saved printer never
                // crashes start-up; the state stays whatever the driver reports.
                runCatching { driver.connect(mac) }
            }
        }
    }
}
