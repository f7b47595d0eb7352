/*
 * Wraps a USB host device as a printer device, named after the device's system name.
 */
package com.prideza.sdk2.model;

import android.hardware.usb.UsbDevice;

public class UsbPrinterDevice extends PrinterDevice {

    private UsbDevice usbDevice;


    public UsbPrinterDevice(UsbDevice usbDevice) {
        super(usbDevice.getDeviceName());
        this.usbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice() {
        return this.usbDevice;
    }

}
