/*
 * Watches ACL disconnect broadcasts and drops the owning connection when the disconnected device
 * has that connection's address; every other action is ignored.
 */
package com.prideza.sdk2;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AclReceiver extends BroadcastReceiver {
    public final BluetoothPrinterConnection connection;

    public AclReceiver(BluetoothPrinterConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The connected check stops a broadcast that arrives after teardown from calling
                // disconnect again.
                if (bluetoothDevice != null && bluetoothDevice.getAddress().equals(connection.deviceAddress) && connection.connected) {
                    connection.disconnect();
                }
                break;
            default:
                break;
        }
    }
}
