/*
 * Called by AddDeviceDialog with the address and port it accepted.
 */
package com.prideza.sdk2;

public interface OnAddressListener {
    void onAddressSelected(String ipAddress, int port);
}
