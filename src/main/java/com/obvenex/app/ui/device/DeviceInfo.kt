/*
 * Immutable value pairing a device address and name with its bonded flag.
 */
package com.obvenex.app.ui.device

data class DeviceInfo(val address: String, val name: String, val bonded: Boolean)
