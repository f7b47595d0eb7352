/*
 * Describes a serial-port printer by device path and baud rate; the path passed in also becomes
 * the printer name held by the parent.
 */
package com.prideza.sdk2.model;

public class SerialPortPrinterDevice extends PrinterDevice {

    private int baudRate;

    private String path;


    public SerialPortPrinterDevice(String printerName, int baudRate) {
        super(printerName);
        this.path = printerName;
        this.baudRate = baudRate;
    }

    public int getBaudRate() {
        return this.baudRate;
    }

    public String getPath() {
        return this.path;
    }
}
