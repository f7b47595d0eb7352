package com.prideza.sdk2.model;

/**
 * A printer found by a search or added by hand; the subclasses hold what each link needs.
 */
public class PrinterDevice {
    private String printerName;

    public PrinterDevice() {
    }

    public PrinterDevice(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
}
