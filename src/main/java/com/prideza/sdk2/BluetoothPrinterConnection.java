/*
 * Printer link over Bluetooth that picks its transport from the remote device type. LE devices go
 * through GATT: GattCallback later sets gatt and writeCharacteristic, and notifications pile up in
 * receiveBuffer. Other devices get an RFCOMM socket whose streams are handed to the superclass.
 * read and writeRange test gatt to choose a path, so a non-null gatt marks a live LE session.
 * connect does all setup on an executor task, and disconnect tears down whichever transport
 * exists.
 */
package com.prideza.sdk2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bluetooth printer connection, classic or ble.
 * ble devices must offer the 49535343 service.
 */
public class BluetoothPrinterConnection extends PrinterConnection {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // write characteristic.
    static final UUID BLE_WRITE_UUID = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    // service uuid
    static final UUID BLE_SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    // notification uuid
    static final UUID BLE_NOTIFICATION_UUID = UUID.fromString("49535343-1e4D-4bd9-ba61-23c647249616");

    /**
     * Bytes received by notification and not yet read. GattCallback appends to it under this
     * object's monitor, and read consumes it from the front under the same monitor.
     */
    public volatile byte[] receiveBuffer = null;
    // ble
    public BluetoothGatt gatt;
    public BluetoothSocket socket;
    // write characteristic.
    public BluetoothGattCharacteristic writeCharacteristic;

    public final String deviceAddress;
    /**
     * True from connectBle until the GATT callback reports a state, so the callback can tell a
     * failed attempt from a dropped link.
     */
    public boolean connecting = false;
    // bluetooth disconnect receiver.
    public final BroadcastReceiver receiver = new AclReceiver(this);
    // ble connection callback
    public final BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * A null or empty address throws, so every instance holds a non-empty deviceAddress.
     */
    public BluetoothPrinterConnection(Context context, String address, ConnectionListenerInternal callback) {
        super(context, callback);
        this.connectType = ConnectType.BLUETOOTH;
        this.deviceAddress = address;
        // check address
        if (this.deviceAddress == null || this.deviceAddress.length() == 0) {
            throw new NullPointerException("device.obj is null");
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Without gatt, the superclass stream path is used. On LE it waits until receiveBuffer has
     * data, then re-enters only while connected and still the link's reader, so the notify in
     * disconnect makes a blocked read return 0. With 30 bytes buffered and count 20, it copies 20
     * and keeps the last 10 for the next call.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (gatt == null) {
            return super.read(buffer, offset, count);
        }
        synchronized (this) {
            try {
                if (receiveBuffer == null || receiveBuffer.length <= 0) {
                    this.wait();
                    // A reader of an earlier link (a reconnect started another) takes nothing more.
                    if (connected && Thread.currentThread() == readThread) {
                        return read(buffer, offset, count);
                    }
                    return 0;
                }
                if (receiveBuffer.length <= count) {
                    System.arraycopy(receiveBuffer, 0, buffer, offset, receiveBuffer.length);
                    int c = receiveBuffer.length;
                    receiveBuffer = null;
                    return c;
                } else {
                    System.arraycopy(receiveBuffer, 0, buffer, offset, count);
                    receiveBuffer = Arrays.copyOfRange(receiveBuffer, count, receiveBuffer.length);
                    return count;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Any existing connection is dropped first. DEVICE_TYPE_LE goes to GATT; every other type,
     * including dual and unknown, goes to RFCOMM.
     */
    @Override
    public void connect() {
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    disconnect();
                }
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothDevice bluetoothDevice = bluetoothManager.getAdapter().getRemoteDevice(deviceAddress);
                if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    connectBle(bluetoothDevice);
                } else {
                    connectClassic(bluetoothDevice);
                }
            }
        });
    }

    /**
     * The result arrives later in gattCallback; the link is not usable until onServicesDiscovered
     * stores gatt.
     */
    public final void connectBle(BluetoothDevice bluetoothDevice) {
        Logger.info("BluetoothConnection", "connect bluetooth ble: " + bluetoothDevice.getAddress());
        connecting = true;
        bluetoothDevice.connectGatt(context, false,  gattCallback);
    }

    /**
     * The link is marked down, then the old link is torn down, and only then does the superclass
     * tell the listener, whose auto-reconnect may start a new link at once: nothing of the new link
     * is closed, nulled or unregistered here. The gatt client is closed as well as disconnected,
     * so it reports nothing more. IllegalArgumentException from unregister is swallowed because
     * only the classic path registers the receiver.
     */
    @Override
    public void disconnect() {
        connected = false;
        connecting = false;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception ignored) {
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            synchronized (this) {
                notify();
            }
        }
        writeCharacteristic = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.disconnect();
    }

    /**
     * Clearing gatt first sends read and writeRange down the stream path. socket.connect blocks on
     * the executor thread; any failure closes the socket and reports notifyConnectFail.
     */
    public final void connectClassic(final BluetoothDevice bluetoothDevice) {
        Logger.info("BluetoothConnection", "connect bluetooth classic: " + bluetoothDevice.getAddress());
        gatt = null;
        if (connected) {
            disconnect();
        }
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        localIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(this.receiver, localIntentFilter);
        try {
            socket = bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException ioException) {
            Logger.error("BluetoothConnection", ioException);
        }
        if (socket == null) {
            Logger.error("BluetoothConnection", "BluetoothSocket is null");
            notifyConnectFail();
            return;
        }
        try {
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            startThreads();
        } catch (Exception exception) {
            try {
                socket.close();
            } catch (Exception closeException) {
                Logger.error("BluetoothConnection", closeException);
            }
            notifyConnectFail();
        }
    }

    /**
     * Null or empty content is ignored. On LE the range is copied out and sent in 20-byte blocks,
     * so 45 bytes go as 20, 20 and 5. Each block is retried every 5 ms until accepted or the link
     * drops. A lost link calls disconnect and throws IOException, and interruption aborts the
     * transfer and disconnects.
     */
    @Override
    public void writeRange(byte[] content, int offset, int count) throws IOException {
        if (content == null || content.length <= 0) {
            return;
        }
        if (this.gatt == null) {
            super.writeRange(content, offset, count);
            return;
        }
        try {
            if (offset != 0 || count != content.length) {
                content = Arrays.copyOfRange(content, offset, offset + count);
            }
            // 一次最多发20个字节, 否则要协商MTU
            final int BLOCK_SIZE = 20;
            byte[] b;
            boolean r;
            for (int i = 0; i < content.length; i += BLOCK_SIZE) {
                b = i == 0 && content.length <= BLOCK_SIZE ? content : Arrays.copyOfRange(content, i, i + Math.min(BLOCK_SIZE, content.length - i));
                if (isConnected() && gatt != null && writeCharacteristic != null) {
                    writeCharacteristic.setValue(b);
                    do {
                        r = gatt.writeCharacteristic(writeCharacteristic);
                        Thread.sleep(5);
                    } while (!r && isConnected());
                } else {
                    disconnect();
                    throw new IOException("connection lost");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            disconnect();
        }
    }

    @Override
    public void writeBytes(byte[] bytes) throws IOException {
        writeRange(bytes, 0, bytes.length);
    }
}
