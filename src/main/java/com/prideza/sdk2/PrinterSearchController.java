/*
 * Runs one search at a time across USB, serial, Bluetooth and network links, and passes each
 * printer to the result listener as soon as it is found. USB and serial ports are scanned
 * synchronously inside startSearch. Bluetooth discovery and the UDP broadcast finish later, and
 * each calls partDone once, so hideSearching and onSearchCompleted fire only after both have
 * finished. stopSearch zeroes that count and drops the socket and receiver, which stops an old
 * search from completing. connect and release both stop searching first. Network results and
 * completion are posted to the main thread.
 */
package com.prideza.sdk2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.prideza.sdk2.command.PrinterNetworkCommand;
import com.prideza.sdk2.model.BluetoothPrinterDevice;
import com.prideza.sdk2.model.PrinterDevice;
import com.prideza.sdk2.model.SerialPortPrinterDevice;
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice;
import com.prideza.sdk2.model.UsbPrinterDevice;
import com.prideza.sdk2.model.WifiPrinterDevice;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Searches every kind of link for printers (paired and discovered Bluetooth devices, USB devices
 * and accessories, serial ports under /dev, network printers answering the UDP search on port
 * 3000), reports each one, and connects to the one the user picks.
 */
@SuppressLint("MissingPermission")
public class PrinterSearchController {
    private static final String TAG = "PrinterSearch";
    /**
     * Network replies are collected for three seconds after the broadcast.
     */
    private static final int NETWORK_SEARCH_MS = 3000;

    private final SearchStateListener stateListener;
    private final PrinterFinder.SearchPrinterResultListener resultListener;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver bluetoothReceiver;
    private volatile DatagramSocket udpSocket;
    /**
     * Counts the asynchronous parts still running, which are Bluetooth and network. Zero means no
     * search is active.
     */
    private int pendingParts;
    private ConnectionListener connectionListener;

    public PrinterSearchController(SearchStateListener stateListener,
                                   PrinterFinder.SearchPrinterResultListener resultListener) {
        this.stateListener = stateListener;
        this.resultListener = resultListener;
    }

    /**
     * Stopping first ends any earlier search. The application context is kept because the
     * Bluetooth receiver is registered, and later unregistered, on it.
     */
    public void startSearch(Context context) {
        stopSearch();
        this.context = context.getApplicationContext();
        stateListener.showSearching();
        // The count is set before any part starts, because a part with nothing to do, such as
        // switched-off Bluetooth, calls partDone at once.
        pendingParts = 2;
        searchUsb();
        searchSerialPorts();
        searchBluetooth();
        searchNetwork();
    }

    private void searchUsb() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) return;
        // USB devices without a positive vendor and product id are skipped, while every accessory
        // is reported unfiltered.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (PrinterFinder.checkUsbDevicePidVid(device)) resultListener.onSearchUsbPrinter(new UsbPrinterDevice(device));
        }
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null) return;
        for (UsbAccessory accessory : accessories) {
            resultListener.onSearchUsbPrinter(new UsbAccessoryPrinterDevice(accessory));
        }
    }

    private void searchSerialPorts() {
        File[] nodes = new File("/dev").listFiles();
        if (nodes == null) return;
        for (File node : nodes) {
            String name = node.getName();
            // Only tty nodes with these prefixes that this process can both read and write are
            // offered, each created with 115200.
            if ((name.startsWith("ttyS") || name.startsWith("ttyUSB") || name.startsWith("ttyACM"))
                    && node.canRead() && node.canWrite()) {
                resultListener.onSearchSerialPortPrinter(new SerialPortPrinterDevice(node.getPath(), 115200));
            }
        }
    }

    private void searchBluetooth() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        try {
            // No adapter, Bluetooth switched off, or a SecurityException below each count as this
            // part finished, so the search can still complete.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                partDone();
                return;
            }
            // Paired devices are reported at once. Discovery then adds only unpaired ones, so a
            // paired printer is not reported twice.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                resultListener.onSearchBluetoothPrinter(new BluetoothPrinterDevice(device));
            }
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            resultListener.onSearchBluetoothPrinter(new BluetoothPrinterDevice(device));
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                        unregisterBluetooth();
                        partDone();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(bluetoothReceiver, filter);
            // If discovery does not start, no finished broadcast will arrive, so the receiver is
            // removed and the part is closed here.
            if (!bluetoothAdapter.startDiscovery()) {
                unregisterBluetooth();
                partDone();
            }
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            unregisterBluetooth();
            partDone();
        }
    }

    private void searchNetwork() {
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                DatagramSocket mine = null;
                try (DatagramSocket socket = new DatagramSocket()) {
                    // Publishing the socket lets stopSearch close it from another thread, which
                    // makes the blocking receive throw and ends the loop.
                    udpSocket = socket;
                    mine = socket;
                    socket.setBroadcast(true);
                    byte[] search = PrinterNetworkCommand.udpSearchPrinterCommand();
                    socket.send(new DatagramPacket(search, search.length,
                            InetAddress.getByName(UdpPrinterConnection.broadcastAddress()), 3000));
                    long end = System.currentTimeMillis() + NETWORK_SEARCH_MS;
                    byte[] buffer = new byte[1024];
                    // Loops while this socket is still the current one and time remains. For
                    // example, 1200 ms after the broadcast, the next receive waits at most 1800
                    // ms.
                    while (udpSocket == socket) {
                        long left = end - System.currentTimeMillis();
                        if (left <= 0) break;
                        socket.setSoTimeout((int) left);
                        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                        try {
                            socket.receive(reply);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        // The device is built from the reply before the shared buffer is reused by
                        // the next receive.
                        final WifiPrinterDevice device = toDevice(reply);
                        ExecutorUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                resultListener.onSearchNetworkPrinter(device);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An error is logged only while this socket is still current, so the error
                    // caused by stopSearch closing it is not logged.
                    if (mine != null && udpSocket == mine) Logger.error(TAG, e);
                }
                // Only the search that still owns udpSocket clears it and reports completion, so a
                // stopped search never touches the state or count of a newer one.
                if (mine != null && udpSocket == mine) {
                    udpSocket = null;
                    ExecutorUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            partDone();
                        }
                    });
                }
            }
        });
    }

    /** A search reply is "key:value;" pairs; the sender's address stands in for a missing ip. */
    static WifiPrinterDevice toDevice(DatagramPacket reply) {
        // Only the received length is copied, because the packet's buffer can be larger than the
        // reply.
        byte[] data = new byte[reply.getLength()];
        System.arraycopy(reply.getData(), reply.getOffset(), data, 0, data.length);
        Map<?, ?> values = PrinterNetworkCommand.udpSearchPrinterCommandDecodeResponse(data);
        WifiPrinterDevice device = new WifiPrinterDevice();
        String ip = values == null ? null : (String) values.get("ip");
        // With no decoded values, only the ip is set, taken from the sender, and the name falls
        // back to it too. The port is 9100 in every case.
        device.setIp(ip != null ? ip : reply.getAddress().getHostAddress());
        device.setPort(9100);
        if (values != null) {
            device.setMac((String) values.get("mac"));
            device.setNetmask((String) values.get("netmask"));
            device.setGateway((String) values.get("gateway"));
            // dhcp is true only for the exact string 1.
            device.setDhcp("1".equals(values.get("dhcp")));
            device.setSn((String) values.get("sn"));
            device.setVersion((String) values.get("version"));
        }
        String name = values == null ? null : (String) values.get("name");
        device.setName(name != null ? name : device.getIp());
        return device;
    }

    private void partDone() {
        // The check before decrementing ignores calls after stopSearch has zeroed the count, so a
        // late part never reports completion for a stopped search.
        if (pendingParts > 0 && --pendingParts == 0) {
            stateListener.hideSearching();
            resultListener.onSearchCompleted();
        }
    }

    private void unregisterBluetooth() {
        if (bluetoothReceiver != null) {
            context.unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    public void stopSearch() {
        pendingParts = 0;
        DatagramSocket socket = udpSocket;
        udpSocket = null;
        if (socket != null) socket.close();
        // A null context means startSearch never ran, so there is no receiver or adapter to clean
        // up.
        if (context == null) return;
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
        } catch (SecurityException e) {
            Logger.error(TAG, e);
        }
        unregisterBluetooth();
    }

    /** Connects to the picked printer and reports the outcome once. */
    public void connect(PrinterDevice device) {
        stopSearch();
        // Removing the previous listener leaves only one connect attempt reporting at a time.
        if (connectionListener != null) Printer.removeConnectionListener(connectionListener);
        connectionListener = new ConnectionListener() {
            @Override
            public void onPrinterConnected(Printer printer) {
                finishConnect(true);
            }

            @Override
            public void onPrinterConnectFail(Printer printer) {
                finishConnect(false);
            }

            // A disconnect is ignored, because this listener only waits for the connect outcome.
            @Override
            public void onPrinterDisconnect(Printer printer) {
            }
        };
        Printer.addConnectionListener(connectionListener);
        Printer.connect(device);
    }

    private void finishConnect(boolean connected) {
        // The listener is removed before the result is reported, so onConnectResult fires once for
        // each connect.
        Printer.removeConnectionListener(connectionListener);
        connectionListener = null;
        stateListener.onConnectResult(connected);
    }

    public void release() {
        stopSearch();
        if (connectionListener != null) Printer.removeConnectionListener(connectionListener);
        connectionListener = null;
    }
}
