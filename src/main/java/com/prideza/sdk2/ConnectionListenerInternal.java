package com.prideza.sdk2;

/**
 * How a connection tells its Printer that the link came up, dropped or could not be opened.
 */
public interface ConnectionListenerInternal {
    void onPrinterConnected();

    void onPrinterDisconnect();

    void onPrinterConnectFail();
}
