/*
 * Wraps a BluetoothDevice as a PrinterDevice; the printer name is read once, at construction, so
 * later device renames are not seen.
 */
package com.prideza.sdk2.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class BluetoothPrinterDevice extends PrinterDevice {
    private final BluetoothDevice bluetoothDevice;

    /**
     * getName needs Bluetooth permission on newer Android; the suppression only silences lint, so
     * callers must hold it.
     */
    @SuppressLint("MissingPermission")
    public BluetoothPrinterDevice(BluetoothDevice bluetoothDevice) {
        // An unnamed device is listed by its address.
        super(bluetoothDevice.getName() != null ? bluetoothDevice.getName() : bluetoothDevice.getAddress());
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
