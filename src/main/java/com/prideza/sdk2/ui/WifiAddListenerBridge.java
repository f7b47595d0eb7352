package com.prideza.sdk2.ui;

import com.prideza.sdk2.OnAddressListener;

/**
 * Passes the address and port chosen in the add-device dialog on to the activity's addWifiPrinter.
 */
public class WifiAddListenerBridge implements OnAddressListener {
    public final PrinterConnectActivity activity;

    public WifiAddListenerBridge(PrinterConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddressSelected(String ip, int port) {
        activity.addWifiPrinter(ip, port);
    }
}
