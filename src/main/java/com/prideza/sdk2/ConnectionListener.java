package com.prideza.sdk2;

/**
 * Callbacks reporting a printer's disconnection, successful connection or failed connection, each
 * receiving that printer.
 */
public interface ConnectionListener {
    /**
     * 连接断开
     */
    void onPrinterDisconnect(Printer printer);

    /**
     * 连接成功
     */
    void onPrinterConnected(Printer printer);

    /**
     * 连接失败
     */
    void onPrinterConnectFail(Printer printer);
}
