/*
 * Builds the rows of a lazy device list from the view model state: an optional error row, an
 * empty-state row, one row per device and a trailing item. Each device row's flags come from
 * comparing its address with the connected, connecting and failed addresses.
 */
package com.obvenex.app.ui.device

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

/**
 * Acts as the content lambda of a lazy list, so invoking it registers items into the given scope.
 */
private class DeviceListLazyContent(
    private val state: State<DeviceListViewModel.State>,
    private val connectedAddress: String?,
    private val vm: DeviceListViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val message = deviceListScreenState(state).errorMessage
        if (message != null) {
            lazyListScope.item(key = "err", content = DeviceListErrorItem(message))
        }
        // The empty row appears only when there are no devices and no error message.
        if (deviceListScreenState(state).devices.isEmpty() && deviceListScreenState(state).errorMessage == null) {
            lazyListScope.item(key = "empty", content = DeviceListEmptyItem(state))
        }
        // The device list is read once so that keys and rows all come from the same snapshot.
        val devices = deviceListScreenState(state).devices
        // Each device gets a key from DeviceListItemKey, so Compose can keep a row's identity when
        // the list changes order.
        val itemKey: (Int) -> Any? = { it: Int ->
            DeviceListItemKey(devices[it])
        }
        lazyListScope.items(
            count = devices.size,
            key = itemKey,
            itemContent = { index ->
                val device = devices[index]
                val isConnected = device.address == connectedAddress
                val isConnecting = device.address == deviceListScreenState(state).connectingAddress
                val failureReason = if (device.address == deviceListScreenState(state).failedAddress) {
                    deviceListScreenState(state).failedReason
                } else null
                DeviceRow(
                    device = device,
                    isConnected = isConnected,
                    isConnecting = isConnecting,
                    failureReason = failureReason,
                    onAction = DeviceListRowAction(vm, device),
                )
            },
        )
        // This item is added last, after every device row.
        lazyListScope.item(key = "bottomspace", content = ComposableSingletonsDeviceListScreenKt.`lambda-7`)
    }
}
