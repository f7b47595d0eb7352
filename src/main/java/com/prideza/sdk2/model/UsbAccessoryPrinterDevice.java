/*
 * Wraps a USB accessory as a printer device, passing the accessory's model string to the parent as
 * the printer name.
 */
package com.prideza.sdk2.model;

import android.hardware.usb.UsbAccessory;

public class UsbAccessoryPrinterDevice extends PrinterDevice {

    private UsbAccessory usbAccessory;


    public UsbAccessoryPrinterDevice(UsbAccessory usbAccessory) {
        super(usbAccessory.getModel());
        this.usbAccessory = usbAccessory;
    }

    public UsbAccessory getUsbAccessory() {
        return this.usbAccessory;
    }

}
