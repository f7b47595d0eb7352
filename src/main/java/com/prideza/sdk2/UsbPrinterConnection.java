/*
 * Opens a USB printer link on top of the shared connection base class. connect checks the device,
 * registers a receiver for the permission and detach broadcasts on the application context, and
 * looks the device up in the UsbManager list. With permission, it claims a printer-class interface
 * and its bulk endpoints before starting threads; without permission, it requests it and returns.
 * The interface, endpoint and connection fields are shared by read, writeRange and disconnect,
 * which return early or do nothing when they are null. Each failure after registration, and
 * disconnect, unregisters the receiver.
 */
package com.prideza.sdk2;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Opens a printer over USB; connect() either connects at once or asks for permission and finishes
 * from UsbPermissionReceiver.
 */
public class UsbPrinterConnection extends PrinterConnection {

  /**
   * Set by initInterface; cleared at the start of a connect that has permission and again by
   * disconnect.
   */
  public UsbInterface usbInterface;
  public UsbEndpoint inEndpoint, outEndpoint;
  public UsbDeviceConnection connection;

  public UsbDevice mUsbDevice;
  public final BroadcastReceiver receiver;

  public UsbPrinterConnection(Context context, UsbDevice usbDevice,
                              ConnectionListenerInternal listener) {
    super(context, listener);
    // The receiver is created once and reused, so each connect() registers the same instance and
    // disconnect() unregisters it.
    this.receiver = new UsbPermissionReceiver(this);
    this.mUsbDevice = usbDevice;
    this.connectType = ConnectType.USB_DEVICE;
  }

  @Override
  public void connect() {
    if (mUsbDevice == null) {
      Logger.e("UsbDeviceConnection", "usb device is null");
      notifyConnectFail();
      return;
    }
    // These checks run before the receiver is registered, so their early returns need no
    // unregistering.
    if (!PrinterFinder.checkUsbDevicePidVid(mUsbDevice)) {
      Logger.e("UsbDeviceConnection", "invalid usb device productId or vendorId");
      notifyConnectFail();
      return;
    }
    IntentFilter filter = new IntentFilter();
    // This action string must match the one in the permission intent below, or the receiver never
    // sees the answer.
    filter.addAction("com.android.example.USB_PERMISSION");
    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    // Registered on the application context, so every unregister must go through that context too.
    context.getApplicationContext().registerReceiver(receiver, filter);
    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    if (usbManager == null) {
      Logger.e("UsbDeviceConnection", "该设备没有UsbManager功能");
      try {
        context.getApplicationContext().unregisterReceiver(receiver);
      } catch (IllegalArgumentException ignored) {
      }
      notifyConnectFail();
      return;
    }
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    boolean isExist = false;
    // A device counts as found only if it still appears in the manager's list; otherwise connect()
    // fails with "usb device not found".
    if (deviceList.size() > 0) {
      while (iterator.hasNext()) {
        UsbDevice usbDevice = iterator.next();
        // Matched by equals; the manager's own instance is then kept for the rest of the setup.
        if (usbDevice.equals(mUsbDevice)) {
          isExist = true;
          this.mUsbDevice = usbDevice;
          if (usbManager.hasPermission(this.mUsbDevice)) {
            // Cleared so that endpoints left from an earlier session cannot make a failed
            // initInterface look like success.
            inEndpoint = null;
            outEndpoint = null;
            usbInterface = null;
            try {
              // Exceptions are only logged; success is judged solely by whether both endpoints are
              // set below.
              initInterface(usbManager, mUsbDevice);
            } catch (Exception e) {
              Logger.e("UsbDeviceConnection", e);
            }
            if (inEndpoint != null && outEndpoint != null) {
              startThreads();
            } else {
              // initInterface may leave the device open when no usable endpoints were found, so it
              // is released and closed here before failure is reported.
              if (connection != null) {
                if (usbInterface != null) {
                  connection.releaseInterface(usbInterface);
                }
                connection.close();
                connection = null;
              }
              try {
                context.getApplicationContext().unregisterReceiver(receiver);
              } catch (IllegalArgumentException ignored) {
              }
              notifyConnectFail();
            }
          } else {
            int flag = 0;
            // From API 31 a PendingIntent must declare its mutability; FLAG_MUTABLE lets the
            // system add the device and the grant result to the broadcast, and setPackage keeps
            // the broadcast to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              flag = PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName()),
                flag);
            // The result arrives asynchronously as the USB_PERMISSION broadcast, which calls
            // connect() again once granted.
            usbManager.requestPermission(mUsbDevice, mPermissionIntent);
          }
          // Only the first matching entry is handled.
          break;
        }
      }
    }
    if (!isExist) {
      Logger.e("UsbDeviceConnection", "usb device not found");
      // Nothing is asked of the system, so the receiver listens no longer: another USB request's
      // permission broadcast would reach it.
      try {
        context.getApplicationContext().unregisterReceiver(receiver);
      } catch (IllegalArgumentException ignored) {
      }
      notifyConnectFail();
    }
  }

  /**
   * 初始化打印接口
   *
   * @param usbDevice  usb 设备
   */
  public final void initInterface(UsbManager usbManager, UsbDevice usbDevice) {
    int configurationCount = usbDevice.getConfigurationCount();
    for (int i = 0; i < configurationCount; i++) {
      UsbConfiguration usbConfiguration = usbDevice.getConfiguration(i);
      int interfaceCount = usbConfiguration.getInterfaceCount();
      for (int j = 0; j < interfaceCount; j++) {
        UsbInterface usbInterface = usbConfiguration.getInterface(j);
        // Class 7 is the class that the log message below calls printer. The break leaves only the
        // inner loop, so when several configurations have such an interface, the last one scanned
        // wins.
        if (usbInterface.getInterfaceClass() == 7) {
          this.usbInterface = usbInterface;
          break;
        }
        Logger.d("UsbDeviceConnection", usbInterface.toString());
      }
    }
    if (this.usbInterface != null) {
      connection = usbManager.openDevice(usbDevice);
      if (connection != null) {
        // Claiming with force set to true detaches any kernel driver bound to the interface.
        boolean claimInterface = connection.claimInterface(this.usbInterface, true);
        if (claimInterface) {
          for (int i = 0; i < this.usbInterface.getEndpointCount(); i++) {
            UsbEndpoint usbEndpoint = this.usbInterface.getEndpoint(i);
            // Only bulk endpoints are kept; if there is more than one in a direction, the last one
            // found is used.
            if (usbEndpoint != null && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
              if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                this.outEndpoint = usbEndpoint;
              } else {
                this.inEndpoint = usbEndpoint;
              }
            }
          }
        } else {
          Logger.e("UsbDeviceConnection", "failed to claim usb interface");
        }
      } else {
        Logger.e("UsbDeviceConnection", "failed to open usb device");
      }
    } else {
      Logger.e("UsbDeviceConnection", "usb interface class(printer) not found");
    }
  }

  @Override
  public void disconnect() {
    // Marked down first, as the base class does, so the read thread's error on the closing link is
    // not taken for a lost link and a second disconnect on that thread.
    connected = false;
    // The interface is released before the connection is closed, and only when both are set.
    if (usbInterface != null && connection != null) {
      connection.releaseInterface(usbInterface);
      connection.close();
    }
    // Cleared so that read and writeRange return early after a disconnect.
    this.connection = null;
    this.usbInterface = null;
    this.outEndpoint = null;
    this.inEndpoint = null;
    // Unregistering twice, or without a prior connect(), throws IllegalArgumentException, which is
    // only logged.
    try {
      // the receiver was registered on the application context
      this.context.getApplicationContext().unregisterReceiver(receiver);
    } catch (IllegalArgumentException e) {
      Logger.e("UsbDeviceConnection", e);
    }
    // The base class runs last, after the USB resources are freed.
    super.disconnect();
  }

  @Override
  public int read(byte[] readBuffer) {
    if (!isConnected()) {
      return -1;
    }
    if (connection == null || inEndpoint == null) {
      return -1;
    }
    // Waits up to 200 ms and returns the number of bytes read, or a negative value on failure or
    // timeout.
    return connection.bulkTransfer(this.inEndpoint, readBuffer, readBuffer.length, 200);
  }

  @Override
  public void writeRange(final byte[] data, int offset, int bytesToWrite) {
    // An offset at or past the end, which covers any offset into an empty array, writes nothing.
    if (offset >= data.length) {
      return;
    }
    Logger.d("UsbDeviceConnection", "write " + bytesToWrite + " bytes");
    // The count is clamped to the data left: with 100 bytes, offset 90 and 20 requested, 10 bytes
    // are sent.
    if (offset + bytesToWrite > data.length) {
      bytesToWrite = data.length - offset;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // older platforms cannot transfer from an offset, so the data is sent in chunks
      final int CHUNK_SIZE = 16 * 1024;
      byte[] dataSubset;
      // A copy is made only when a sub-range is asked for; the loop then sends, for example, 40000
      // bytes as 16384, 16384 and 7232.
      if (offset == 0 && bytesToWrite == data.length) {
        dataSubset = data;
      } else {
        dataSubset = Arrays.copyOfRange(data, offset, offset + bytesToWrite);
      }
      for (int i = 0; i < dataSubset.length; i += CHUNK_SIZE) {
        int remaining = Math.min(CHUNK_SIZE, dataSubset.length - i);
        byte[] dataSubset2;
        if (i == 0) {
          // The first chunk reuses the array, since bulkTransfer sends only the first remaining
          // bytes of the buffer it is given.
          dataSubset2 = dataSubset;
        } else {
          dataSubset2 = Arrays.copyOfRange(dataSubset, i, i + remaining);
        }
        // Checked per chunk: if the link drops mid-loop, the remaining chunks are skipped
        // silently.
        if (isConnected() && connection != null && outEndpoint != null) {
          // A timeout of 0 waits without limit; a negative result disconnects and ends the write.
          int result = connection.bulkTransfer(outEndpoint, dataSubset2, remaining, 0);
          if (result < 0) {
            disconnect();
            return;
          }
        }
      }
    } else {
      if (!isConnected()) {
        return;
      }
      if (connection == null) {
        return;
      }
      if (outEndpoint == null) {
        return;
      }
      // This offset overload of bulkTransfer exists from API 28, which is why this branch needs no
      // copies.
      if (connection.bulkTransfer(outEndpoint, data, offset, bytesToWrite, 0) < 0) {
        disconnect();
      }
    }
  }

  @Override
  public void writeBytes(byte[] bytesToWrite) {
    // Sends the whole array through writeRange.
    writeRange(bytesToWrite, 0, bytesToWrite.length);
  }
}
