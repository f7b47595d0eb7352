package com.prideza.sdk2;

/**
 * 读取打印机回复数据监听
 */
public interface PrinterReadDataListener {

    /**
     * 读取打印机数据回调
     */
    void onReadPrinterData(Printer printer, byte[] data);

}
