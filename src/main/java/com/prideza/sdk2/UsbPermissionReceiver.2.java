package com.prideza.sdk2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class UsbPermissionReceiver extends BroadcastReceiver {

  public final UsbPrinterConnection printer;

  public UsbPermissionReceiver(UsbPrinterConnection printer) {
    this.printer = printer;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Logger.d(UsbPermissionReceiver.class.getName(), action);
    if ("com.android.example.USB_PERMISSION".equals(action)) {
      // Permission results are handled one at a time on this receiver.
      synchronized (this) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A missing grant extra counts as denied.
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
          Logger.i(UsbPermissionReceiver.class.getName(), "Allow USB Permission");
          // Uses the device from the broadcast, then reruns open(), which now takes the permission
          // branch.
          this.printer.mUsbDevice = usbDevice;
          try {
            this.printer.open();
          } catch (Exception e) {
            Logger.e("UsbDeviceConnection", e);
            this.printer.onConnectFailed();
          }
        } else {
          Logger.d("UsbDeviceConnection", "permission denied for accessory ");
          this.printer.onConnectFailed();
        }
      }
    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
      UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
      // Detach events for other devices are ignored, and close() runs only while connected.
      if (usbDevice != null && usbDevice.equals(this.printer.mUsbDevice)) {
        if (this.printer.connected) {
          Logger.d("UsbDeviceConnection", "USB Device Detached");
          this.printer.close();
        }
      }
    }
  }
}
