/*
 * Models a printer link as disconnected, or connected with address and name.
 */
package com.obvenex.app.printer

sealed class ConnectionState {
    object Disconnected : ConnectionState()
    data class Connected(val address: String, val name: String) : ConnectionState()
}
