/*
 * Drives the LE side of BluetoothPrinterConnection. A connected state starts service discovery.
 * Discovery requires the printer service with its write and notify characteristics, and only then
 * publishes gatt and the write characteristic on the connection and starts its threads.
 * Notifications then feed the connection's receive buffer, and every failure along the way
 * disconnects or closes the client and reports notifyConnectFail.
 */
package com.prideza.sdk2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;

public class GattCallback extends BluetoothGattCallback {
    static final java.util.UUID CLIENT_CONFIG_UUID = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final BluetoothPrinterConnection connection;

    public GattCallback(BluetoothPrinterConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            // Appends under the connection's monitor, the same one read waits on. Notifications of
            // 5 and then 3 bytes before a read leave an 8-byte buffer in arrival order, and notify
            // wakes a blocked reader.
            synchronized (connection) {
                if (connection.receiveBuffer == null || connection.receiveBuffer.length == 0) {
                    connection.receiveBuffer = value;
                } else {
                    byte[] rec = new byte[value.length + connection.receiveBuffer.length];
                    System.arraycopy(connection.receiveBuffer, 0, rec, 0, connection.receiveBuffer.length);
                    System.arraycopy(value, 0, rec, connection.receiveBuffer.length, value.length);
                    connection.receiveBuffer = rec;
                }
                connection.notify();
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Logger.debug("onConnectionStateChange " + newState);
        super.onConnectionStateChange(gatt, status, newState);
        // On disconnect the client is always closed. If connecting is still true the attempt never
        // finished and counts as a failed connect, while a dropped live link goes through the
        // normal disconnect. Any other state is reported as a failure.
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                if (!gatt.discoverServices()) {
                    connection.connecting = false;
                    gatt.disconnect();
                    gatt.close();
                    connection.notifyConnectFail();
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                gatt.close();
                if (connection.connecting) {
                    connection.notifyConnectFail();
                } else if (connection.connected) {
                    connection.disconnect();
                }
                connection.connecting = false;
                break;
            default:
                connection.notifyConnectFail();
                break;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Logger.debug("onServicesDiscovered");
        List<BluetoothGattService> l = gatt.getServices();
        if (l == null || l.isEmpty()) {
            Logger.warn("no ble service.");
            connection.connecting = false;
            gatt.disconnect();
            connection.notifyConnectFail();
            return;
        }
        BluetoothGattService service = gatt.getService(BluetoothPrinterConnection.BLE_SERVICE_UUID);
        if (service == null) {
            Logger.warn("service not found: " + BluetoothPrinterConnection.BLE_SERVICE_UUID.toString());
            connection.connecting = false;
            gatt.disconnect();
            connection.notifyConnectFail();
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BluetoothPrinterConnection.BLE_WRITE_UUID);
        if (characteristic == null) {
            Logger.warn("write characteristic not found: " + BluetoothPrinterConnection.BLE_WRITE_UUID);
            connection.connecting = false;
            gatt.disconnect();
            connection.notifyConnectFail();
            return;
        }
        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(BluetoothPrinterConnection.BLE_NOTIFICATION_UUID);
        if (notifyCharacteristic == null) {
            Logger.warn("notify characteristic not found: " + BluetoothPrinterConnection.BLE_NOTIFICATION_UUID);
            connection.connecting = false;
            gatt.disconnect();
            connection.notifyConnectFail();
            return;
        }
        // gatt is stored only here, so read and writeRange keep to the stream path until discovery
        // succeeds.
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        // The printer sends notifications only once its client configuration descriptor says so.
        BluetoothGattDescriptor config = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
        connection.gatt = gatt;
        connection.writeCharacteristic = characteristic;
        connection.connecting = false;
        connection.startThreads();
    }
}
