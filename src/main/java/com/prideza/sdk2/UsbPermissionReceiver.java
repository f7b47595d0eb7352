/*
 * Serves both USB links. For UsbAccessoryPrinterConnection (connection set) it handles the two
 * broadcasts registered by its connect: a permission result and an accessory detach. On a grant it stores the accessory from the intent on the
 * connection and runs connect again, so the connection now opens the device. A denial, or an
 * exception from that retry, reports a connect failure. A detach causes a disconnect only when it
 * concerns the connection's own accessory and the connection is still up. For UsbPrinterConnection
 * (printer set) it handles the same permission action and a device detach in the same way.
 */
package com.prideza.sdk2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class UsbPermissionReceiver extends BroadcastReceiver {

    public final UsbAccessoryPrinterConnection connection;
    public final UsbPrinterConnection printer;

    public UsbPermissionReceiver(UsbAccessoryPrinterConnection connection) {
        this.connection = connection;
        this.printer = null;
    }

    public UsbPermissionReceiver(UsbPrinterConnection printer) {
        this.connection = null;
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (printer != null) {
            onReceiveForDevice(intent);
            return;
        }
        String action = intent.getAction();
        if ("com.android.example.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                // The accessory extra replaces the connection's accessory before connect runs, so
                // the retry searches the system list for the device the user approved.
                UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                // Results for an accessory other than this connection's are ignored.
                UsbAccessory own = UsbAccessoryPrinterConnection.getAccessory(connection);
                if (accessory != null && own != null && !accessory.equals(own)) {
                    return;
                }
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Logger.debug(UsbAccessoryPrinterConnection.TAG, "Allow USB Permission" + accessory);
                    UsbAccessoryPrinterConnection.setAccessory(connection, accessory);

                    try {
                        connection.connect();
                    } catch (Exception e) {
                        Logger.error(UsbAccessoryPrinterConnection.TAG, e);
                        UsbAccessoryPrinterConnection.onPermissionError(connection);
                    }
                } else {
                    Logger.debug(UsbAccessoryPrinterConnection.TAG, "permission denied for accessory " + accessory);
                    // A refused attempt listens no longer, so a later grant does not connect it.
                    forget(connection.context);
                    UsbAccessoryPrinterConnection.onPermissionDenied(connection);
                }
            }
        } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
            UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            // Detaches of other accessories, and detaches after the connection has already closed,
            // are ignored, so disconnect does not run twice.
            if (accessory != null && accessory.equals(UsbAccessoryPrinterConnection.getAccessory(connection))
                    && UsbAccessoryPrinterConnection.isAccessoryConnected(connection)) {
                Logger.debug(UsbPermissionReceiver.class.getName(),"USB Device Detached");

                connection.disconnect();
            }
        }
    }

    private void onReceiveForDevice(Intent intent) {
        String action = intent.getAction();
        Logger.d(UsbPermissionReceiver.class.getName(), action);
        if ("com.android.example.USB_PERMISSION".equals(action)) {
            // Permission results are handled one at a time on this receiver.
            synchronized (this) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Results for a device other than this connection's are ignored.
                if (usbDevice != null && this.printer.mUsbDevice != null && !usbDevice.equals(this.printer.mUsbDevice)) {
                    return;
                }
                // A missing grant extra counts as denied.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Logger.i(UsbPermissionReceiver.class.getName(), "Allow USB Permission");
                    // Uses the device from the broadcast, then reruns connect(), which now takes the permission
                    // branch.
                    this.printer.mUsbDevice = usbDevice;
                    try {
                        this.printer.connect();
                    } catch (Exception e) {
                        Logger.e("UsbDeviceConnection", e);
                        this.printer.notifyConnectFail();
                    }
                } else {
                    Logger.d("UsbDeviceConnection", "permission denied for accessory ");
                    forget(this.printer.context);
                    this.printer.notifyConnectFail();
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Detach events for other devices are ignored, and disconnect() runs only while connected.
            if (usbDevice != null && usbDevice.equals(this.printer.mUsbDevice)) {
                if (this.printer.connected) {
                    Logger.d("UsbDeviceConnection", "USB Device Detached");
                    this.printer.disconnect();
                }
            }
        }
    }

    private void forget(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // Not registered any more.
        }
    }
}
