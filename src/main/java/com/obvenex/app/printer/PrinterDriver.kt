package com.obvenex.app.printer

import kotlinx.coroutines.flow.StateFlow

/**
 * Transport used to connect to a printer and send encoded job bytes.
 */
interface PrinterDriver {
    val connectionState: StateFlow<ConnectionState>
    val isConnected: Boolean
    val connectedAddress: String?

    suspend fun connect(macAddress: String): Boolean
    suspend fun disconnect()
    /**
     * Returns false on a write failure; callers stop on false.
     */
    suspend fun send(bytes: ByteArray): Boolean

    // Wait until the printer signals job completion, or timeoutMs elapses.
    // Default: no-op that returns false.
    suspend fun waitForAck(timeoutMs: Long = 3000): Boolean = false
}
