package com.prideza.sdk2;

import android.hardware.usb.UsbDevice;

import com.prideza.sdk2.model.BluetoothPrinterDevice;
import com.prideza.sdk2.model.SerialPortPrinterDevice;
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice;
import com.prideza.sdk2.model.UsbPrinterDevice;
import com.prideza.sdk2.model.WifiPrinterDevice;

/**
 * What a printer search reports, and which USB devices count as printers.
 */
public final class PrinterFinder {

    private PrinterFinder() {
    }

    /** A USB device is taken for a printer only with a real vendor and product id. */
    public static boolean checkUsbDevicePidVid(UsbDevice device) {
        return device != null && device.getVendorId() > 0 && device.getProductId() > 0;
    }

    public interface SearchPrinterResultListener {
        void onSearchBluetoothPrinter(BluetoothPrinterDevice printerDevice);

        void onSearchUsbPrinter(UsbPrinterDevice printerDevice);

        void onSearchUsbPrinter(UsbAccessoryPrinterDevice printerDevice);

        void onSearchSerialPortPrinter(SerialPortPrinterDevice printerDevice);

        void onSearchNetworkPrinter(WifiPrinterDevice device);

        void onSearchCompleted();
    }
}
