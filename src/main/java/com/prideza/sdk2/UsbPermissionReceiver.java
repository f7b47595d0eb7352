/*
 * Handles the two broadcasts registered by UsbAccessoryPrinterConnection.connect: a permission
 * result and an accessory detach. On a grant it stores the accessory from the intent on the
 * connection and runs connect again, so the connection now opens the device. A denial, or an
 * exception from that retry, reports a connect failure. A detach causes a disconnect only when it
 * concerns the connection's own accessory and the connection is still up.
 */
package com.prideza.sdk2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

public class UsbPermissionReceiver extends BroadcastReceiver {

    public final UsbAccessoryPrinterConnection connection;

    public UsbPermissionReceiver(UsbAccessoryPrinterConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.example.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                // The accessory extra replaces the connection's accessory before connect runs, so
                // the retry searches the system list for the device the user approved.
                UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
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

}
