/*
 * Opens a printer attached as an Android USB accessory and exposes it as a PrinterConnection
 * stream pair. connect registers usbReceiver and finds the matching accessory in the system list.
 * If permission is already held, it opens the file descriptor, wraps both streams around it, sends
 * a line settings message and starts the read and write threads. Without permission it asks the
 * system and returns; UsbPermissionReceiver then stores the granted accessory through the static
 * accessors and calls connect again, which takes the open path. disconnect closes the descriptor
 * and unregisters the receiver before the shared stream teardown.
 */
package com.prideza.sdk2;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UsbAccessoryPrinterConnection extends PrinterConnection {

    public static final String TAG = "com.prideza.sdk2.h0";

    public UsbAccessory accessory;
    public ParcelFileDescriptor parcelFd;

    /**
     * Receives USB permission results and accessory detach events.
     */
    public final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);

    public UsbAccessoryPrinterConnection(Context context, UsbAccessory accessory, ConnectionListenerInternal listener) {
        super(context, listener);
        this.connectType = ConnectType.USB_ACCESSORY;
        this.accessory = accessory;
    }

    /**
     * These static accessors let UsbPermissionReceiver read and replace the accessory, report
     * failures and check the connected flag.
     */
    public static UsbAccessory getAccessory(UsbAccessoryPrinterConnection connection) {
        return connection.accessory;
    }

    public static UsbAccessory setAccessory(UsbAccessoryPrinterConnection connection, UsbAccessory accessory) {
        connection.accessory = accessory;
        return accessory;
    }

    public static void onPermissionError(UsbAccessoryPrinterConnection connection) {
        connection.notifyConnectFail();
    }

    public static void onPermissionDenied(UsbAccessoryPrinterConnection connection) {
        connection.notifyConnectFail();
    }

    public static boolean isAccessoryConnected(UsbAccessoryPrinterConnection connection) {
        return connection.connected;
    }

    @Override
    public void connect() {
        if (accessory == null) {
            Logger.error(TAG, "usbAccessory is null");
            notifyConnectFail();
            return;
        }

        // The receiver is registered before any permission request so that both the permission
        // result and a later detach broadcast reach it; the same action string is used in the
        // PendingIntent below.
        IntentFilter intentFilter = new IntentFilter("com.android.example.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);

        context.registerReceiver(usbReceiver, intentFilter);
        UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        if (!isAccessoryAvailable(usbManager, accessory)) {
            Logger.error(UsbAccessoryPrinterConnection.class.getName(), "Usb accessory not matches or not attach");
            notifyConnectFail();
            return;
        }

        // The passed accessory is swapped for the equal instance from the system list; a null list
        // or no match ends in a connect failure.
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        boolean found = false;
        if (accessories != null) {
            for (UsbAccessory a : accessories) {
                if (a.equals(accessory)) {
                    found = true;
                    accessory = a;
                    break;
                }
            }
        }

        if (!found) {
            Logger.error(TAG, "usb accessory not found");
            context.unregisterReceiver(usbReceiver);
            notifyConnectFail();
            return;
        }

        if (usbManager.hasPermission(accessory)) {
            //Given permission
            try {
                // A failure to open is only logged here; the null check below turns it into a
                // connect failure.
                this.parcelFd = usbManager.openAccessory(accessory);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            if (this.parcelFd == null) {
                Logger.error(UsbAccessoryPrinterConnection.class.getName(), "ParcelFileDescriptor is null");
                notifyConnectFail();
                return;
            }

            FileDescriptor fd = this.parcelFd.getFileDescriptor();
            // Both streams share one descriptor, and parcelFd is kept as well so that disconnect
            // can close it.
            this.inputStream = new FileInputStream(fd);
            this.outputStream = new FileOutputStream(fd);

            if (this.inputStream != null) {
                // The settings message is written straight to the output stream before
                // startThreads, so it goes out ahead of anything queued on the write thread.
                setSerialParams(115200, (byte) 8, (byte) 1,
                                (byte) 0, (byte) 0);
                startThreads();
            } else {
                Logger.error(UsbAccessoryPrinterConnection.class.getName(), "inputstream or ouputstream is null");
                disconnect();
            }
        } else {
            //No permission yet, ask the user
            int flag;

            // From API 31 the PendingIntent must state its mutability; FLAG_MUTABLE lets the
            // system add the accessory and permission-granted extras that UsbPermissionReceiver
            // reads.
            if (Build.VERSION.SDK_INT >= 31) {
                flag = PendingIntent.FLAG_MUTABLE;
            } else {
                flag = 0;
            }

            usbManager.requestPermission(accessory, PendingIntent.getBroadcast(context,
                    0, new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName()), flag));
        }
    }

    /**
     * Builds a five-byte message and writes it at once, logging an IOException instead of throwing
     * it. The second byte is a baud code, and the third packs data bits into bits 0-1, parity into
     * the bit of value 4, stop bits into bits 3-5 and flow control into bit 6. Example from
     * connect: the arguments 115200, 8, 1, 0, 0 give baud code 9 and line byte 3, so the bytes
     * sent are 48, 9, 3, 0, 0.
     */
    public void setSerialParams(int baudRate, byte dataBits, byte parity,
                                         byte stopBits, byte flowControl) {

        int baudCode;
        switch (baudRate) {
            case 300:
                baudCode = 0;
                break;
            case 600:
                baudCode = 1;
                break;
            case 1200:
                baudCode = 2;
                break;
            case 2400:
                baudCode = 3;
                break;
            case 4800:
                baudCode = 4;
                break;
            case 19200:
                baudCode = 6;
                break;
            case 38400:
                baudCode = 7;
                break;
            case 57600:
                baudCode = 8;
                break;
            case 115200:
                baudCode = 9;
                break;
            case 230400:
                baudCode = 0xA;
                break;
            case 460800:
                baudCode = 0xB;
                break;
            case 921600:
                baudCode = 0xC;
                break;
            case 9600:
            // 9600 and any rate not listed here fall back to code 5.
            default:
                baudCode = 5;
        }

        byte dataBitsCode;
        switch (dataBits) {
            case 5:
                dataBitsCode = 0;
                break;
            case 6:
                dataBitsCode = 1;
                break;
            case 7:
                dataBitsCode = 2;
                break;
            case 8:
            // Any data-bit count other than 5, 6 or 7 is treated as 8, which is code 3.
            default:
                dataBitsCode = 3;
        }

        byte parityCode;
        switch (parity) {
            case 1:
                parityCode = (byte) (dataBitsCode & -5);
                break;
            case 2:
                parityCode = (byte) (dataBitsCode | 4);
                break;
            default:
                parityCode = (byte) (dataBitsCode & -5);
        }

        byte stopCode;
        switch (stopBits) {
            case 1:
                stopCode = (byte) (parityCode | 8);
                break;
            case 2:
                stopCode = (byte) (parityCode | 24);
                break;
            case 3:
                stopCode = (byte) (parityCode | 40);
                break;
            case 4:
                stopCode = (byte) (parityCode | 56);
                break;
            default:
                // Values outside 1 to 4 clear all three stop-bit positions, because -57 is the
                // complement of 56.
                stopCode = (byte) (parityCode & -57);
        }

        byte flowCode;
        switch (flowControl) {
            case 1:
                flowCode = (byte) (stopCode | 64);
                break;
            case 0:
            default:
                // Any value but 1 clears bit 6, because -65 is the complement of 64.
                flowCode = (byte) (stopCode & -65);
        }

        // Line settings control message: baud rate code followed by the line control bits
        byte[] controlBuffer = new byte[]{48, (byte) baudCode, flowCode, 0, 0};
        try {
            this.writeBytes(controlBuffer);
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }

    // Always reports the accessory as available
    public final boolean isAccessoryAvailable(UsbManager usbManager, UsbAccessory accessory) {
        return true;
    }

    @Override
    public void disconnect() {
        // Marked down first, as the base class does, so the read thread's error on the closing link is
        // not taken for a lost link and a second disconnect on that thread.
        connected = false;
        // Unregistering a receiver that is not registered raises IllegalArgumentException; it is
        // caught here so the base teardown below still runs.
        try {
            if (this.parcelFd != null) this.parcelFd.close();
            this.parcelFd = null;
            context.unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException | IOException e) {
            Logger.error(TAG, e);
        }

        // The base teardown clears the connected flag, closes the streams and reports the
        // disconnect.
        super.disconnect();
    }
}
