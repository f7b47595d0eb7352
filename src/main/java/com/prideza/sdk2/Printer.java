/*
 * Manages one printer link per Printer instance, plus a static registry of connected printers and
 * connection listeners shared by all instances. The static connect picks a PrinterConnection
 * subclass by device type and passes it an internal listener. That listener moves mState between
 * disconnected, connecting, reconnecting, connected and disconnecting, updates connectedPrinters,
 * and notifies ConnectionListeners on the main thread. Once connected, the print overloads either
 * queue raw bytes through enqueueBytes or send a command with a reply callback; the status, model
 * and instruction queries build on these. Static network helpers run on a background executor and
 * send TCP or UDP broadcast commands.
 */
package com.prideza.sdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.prideza.sdk2.command.Cmd;
import com.prideza.sdk2.command.PrinterNetworkCommand;
import com.prideza.sdk2.model.BluetoothPrinterDevice;
import com.prideza.sdk2.model.Instruction;
import com.prideza.sdk2.model.PrinterDevice;
import com.prideza.sdk2.model.PrinterState;
import com.prideza.sdk2.model.SerialPortPrinterDevice;
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice;
import com.prideza.sdk2.model.UsbPrinterDevice;
import com.prideza.sdk2.model.WifiPrinterDevice;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 打印机
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class Printer {
    private static final String TAG = "Printer";

    // mState holds one of these. The static connect moves it to CONNECTING, a first success to
    // CONNECTED, a drop with retries left to RE_CONNECTING, and disconnect() to DISCONNECTING. A
    // final failure or teardown returns it to DISCONNECTED.
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_RE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_DISCONNECTING = 4;

    // Static and shared: every listener here hears about every Printer's events. As a HashSet,
    // adding the same listener twice keeps one entry, so it is notified once.
    static final Set<ConnectionListener> connectionListenerList = new HashSet<>();
    // Added to only on a first successful connect, not on a reconnect, and removed only on final
    // teardown. The copy-on-write list lets callers and isConnected(PrinterDevice) iterate a
    // snapshot while callbacks change it.
    static final List<Printer> connectedPrinters = new CopyOnWriteArrayList<>();

    // Off by default. The count caps retries per lost link: with 3, one drop allows up to three
    // connect() retries before the printer is torn down.
    boolean autoReconnect = false;
    int autoReconnectCount = 3;

    // Written only through setConnectState. The listener reads it to tell a reconnect from a first
    // connect, and a lost link from a manual disconnect.
    int mState = STATE_DISCONNECTED;

    /**
     * 设置 Log 是否输出
     */
    public static void setLogEnable(boolean logEnable, File logFolder) {
        Logger.setEnabled(logEnable, logFolder);
    }

    // Taken from PrinterContentProvider.context when the instance is built, and passed to
    // whichever connection the static connect creates.
    private final Context context;

    // Set by the static connect before any connection exists, so logging and
    // isConnected(PrinterDevice) can read it from the first callback on.
    PrinterDevice printerDevice;

    // Null until connect(PrinterConnection) assigns it, which is why isConnected checks for null
    // first.
    PrinterConnection connection;
    PrinterReadDataListener printerReadDataListener;

    // Given to the connection so its raw events come back here, where they become state changes,
    // registry updates and public callbacks. The retry counter lives in this object, so it
    // persists across events for this instance.
    private final ConnectionListenerInternal connectionListener = new ConnectionListenerInternal() {
        private int reconnectRetryCount = 0;

        @Override
        public void onPrinterConnected() {
            // Reset on every success, so a later drop gets the full retry budget again.
            reconnectRetryCount = 0;
            // A successful reconnect stops here. The reply listener from the first connect is
            // still set, because the retry branch of onPrinterDisconnect returns before clearing
            // it. The printer also stays in the registry, so listeners are not told of a second
            // connection.
            if (mState == STATE_RE_CONNECTING) {
                setConnectState(STATE_CONNECTED);
                return;
            }

            setConnectState(STATE_CONNECTED);

            Logger.logDebug("connected " + printerDevice.getPrinterName());

            // The listener field is read when each reply arrives, so a PrinterReadDataListener set
            // after connecting still receives data.
            connection.setResponseListener(new PrinterResponse<byte[]>() {

                @Override
                public void onPrinterResponse(byte[] response) {
                    if (printerReadDataListener != null) {
                        printerReadDataListener.onReadPrinterData(Printer.this, response);
                    }
                }
            });
            // The registry is updated right away, before the main-thread notification posted below
            // runs.
            connectedPrinters.add(Printer.this);
            if (connectionListenerList.isEmpty()) return;
            // Listeners run on the main thread. The set is copied to an array first, so a listener
            // that adds or removes listeners does not disturb the loop.
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ConnectionListener[] listflyeners = connectionListenerList.toArray(new ConnectionListener[0]);
                    for (ConnectionListener listener : listflyeners) {
                        listener.onPrinterConnected(Printer.this);
                    }
                }
            });
        }

        @Override
        public void onPrinterDisconnect() {
            // Only a drop while CONNECTED counts as a lost link; after disconnect() the state is
            // DISCONNECTING, so it goes to teardown. Example: count 3, first drop with retry count
            // 0 reconnects and the count becomes 1; if each attempt then fails,
            // onPrinterConnectFail retries at 1 and 2, and at 3 it gives up.
            if (mState == STATE_CONNECTED && autoReconnect && autoReconnectCount > reconnectRetryCount && connection != null) {
                setConnectState(STATE_RE_CONNECTING);
                reconnectRetryCount++;
                connection.connect();
                return;
            }
            // Teardown: the reply listener is cleared and the printer is removed from the registry
            // before listeners hear onPrinterDisconnect.
            setConnectState(STATE_DISCONNECTED);
            connection.setResponseListener(null);
            connectedPrinters.remove(Printer.this);
            if (connectionListenerList.isEmpty()) return;
            ExecutorUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ConnectionListener[] listeners = connectionListenerList.toArray(new ConnectionListener[0]);
                    for (ConnectionListener listener : listeners) {
                        listener.onPrinterDisconnect(Printer.this);
                    }
                }
            });
        }

        @Override
        public void onPrinterConnectFail() {
            // While reconnecting, each failure retries until the budget is used up, then is
            // reported as a disconnect, not a connect failure. Listeners that saw
            // onPrinterConnected thus get a matching onPrinterDisconnect. State is RE_CONNECTING
            // there, so it tears down instead of retrying again.
            if (mState == STATE_RE_CONNECTING) {
                if (autoReconnect && autoReconnectCount > reconnectRetryCount && connection != null) {
                    reconnectRetryCount++;
                    connection.connect();
                } else {
                    onPrinterDisconnect();
                }
            } else {
                // Failure of a first connect: the printer was never added to the registry, so
                // listeners only get onPrinterConnectFail. This branch also serves invalid devices
                // and connections that were already open.
                setConnectState(STATE_DISCONNECTED);
                if (connectionListenerList.isEmpty()) return;
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionListener[] listeners = connectionListenerList.toArray(new ConnectionListener[0]);
                        for (ConnectionListener listener : listeners) {
                            listener.onPrinterConnectFail(Printer.this);
                        }
                    }
                });
            }
        }
    };

    // Starts disconnected, with no device or connection; the static connect fills both in.
    public Printer() {
        this.context = PrinterContentProvider.context;
    }

    /**
     * 添加打印机链接监听回调
     */
    public static void addConnectionListener(ConnectionListener connectionListener) {
        // Null is ignored. The listener applies to all printers, including ones already connected.
        if (connectionListener == null) {
            return;
        }
        connectionListenerList.add(connectionListener);
    }

    /**
     * 清空所有回调
     */
    public static void removeAllConnectionListener() {
        connectionListenerList.clear();
    }

    /**
     * 移除打印机链接监听回调
     */
    public static void removeConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener == null) {
            return;
        }
        try {
            connectionListenerList.remove(connectionListener);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * 连接打印机
     */
    public static void connect(PrinterDevice printer) {
        // Each call makes a new Printer. Callers get it through onPrinterConnected and
        // getConnectedPrinters, since nothing is returned.
        Printer instance = new Printer();
        Context context = instance.context;
        instance.printerDevice = printer;
        PrinterConnection conn;
        // Each branch builds the connection for the device type and passes this instance's
        // listener: Bluetooth by address, USB by device, accessory, TCP by IP and port, serial by
        // path and baud rate.
        if (printer instanceof BluetoothPrinterDevice) {
            Logger.logInfo(TAG, "connectByBlueTooth " + printer.getPrinterName());
            conn = new BluetoothPrinterConnection(context,
                    ((BluetoothPrinterDevice) printer).getBluetoothDevice().getAddress(), instance.connectionListener);
        } else if (printer instanceof UsbPrinterDevice) {
            Logger.logInfo(TAG, "connectByUsb " + printer.getPrinterName());
            conn = new UsbPrinterConnection(context, ((UsbPrinterDevice) printer).getUsbDevice(), instance.connectionListener);
        } else if (printer instanceof UsbAccessoryPrinterDevice) {
            Logger.logInfo(TAG, "connectByUsb " + printer.getPrinterName());
            conn = new UsbAccessoryPrinterConnection(context, ((UsbAccessoryPrinterDevice) printer).getUsbAccessory(), instance.connectionListener);
        } else if (printer instanceof WifiPrinterDevice) {
            WifiPrinterDevice wifiPrinter = (WifiPrinterDevice) printer;
            Logger.logInfo(TAG, "connectByTcp " + wifiPrinter.getIp() + ":" + wifiPrinter.getPort());
            conn = new TcpPrinterConnection(context, wifiPrinter.getIp(), wifiPrinter.getPort(), instance.connectionListener);
        } else if (printer instanceof SerialPortPrinterDevice) {
            SerialPortPrinterDevice serialPort = (SerialPortPrinterDevice) printer;
            Logger.logInfo(TAG, "connectBySerial " + serialPort.getPath() + "  " + serialPort.getBaudRate());
            conn = new SerialPortConnection(context, serialPort.getPath(), serialPort.getBaudRate(), instance.connectionListener);
        } else {
            // Any other subtype, and null (instanceof is false for null), goes straight to the
            // connect-fail callback without a connection.
            Logger.logWarn(TAG, "invalid device");
            instance.connectionListener.onPrinterConnectFail();
            return;
        }
        // The private connect runs the duplicate checks and starts the attempt.
        instance.connect(conn);
    }

    /**
     * 获取连接中到打印机
     */
    public static List<Printer> getConnectedPrinters() {
        // Returns the shared list itself, not a copy; iterating it sees a snapshot taken when
        // iteration starts.
        return connectedPrinters;
    }

    /**
     * 设置打印机网络信息
     *
     * @param ip       打印机IP
     * @param newIp    新的IP
     * @param gateway  网关
     * @param netmask  掩码
     * @param listener 是否设置成功回调
     */

    public static void setPrinterNetwork(final String ip, final String newIp, final String gateway, final String netmask, final PrinterResponse listener) {
        // A null or empty IP returns at once and the listener is never called.
        if (ip == null || ip.isEmpty()) {
            return;
        }
        // Runs on the executor, so the listener is called on that worker thread with a Boolean,
        // not on the caller's thread.
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                TcpSocketClient tcpSocketClient = new TcpSocketClient(ip, 9100);
                boolean result;
                // If the TCP connection to port 9100 fails, nothing is written and the result is
                // false.
                if (tcpSocketClient.connect(null)) {
                    try {
                        // 新IP不为空并且与旧ip不同就发送设置IP的命令
                        if (!TextUtils.isEmpty(newIp) && !ip.equals(newIp)) {
                            tcpSocketClient.write(PrinterNetworkCommand.setPrinterIPCommand(newIp));

                        }
                        // 发送设置网关命令
                        if (!TextUtils.isEmpty(gateway)) {
                            tcpSocketClient.write(PrinterNetworkCommand.setPrinterGatewayCommand(gateway));
                        }
                        // 发送设置子网掩码命令
                        if (!TextUtils.isEmpty(netmask)) {
                            tcpSocketClient.write(PrinterNetworkCommand.setPrinterNetMaskCommand(netmask));
                        }
                        // 设置成功
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                    } finally {
                        // Closed after the writes whether or not one threw. A true result only
                        // means every write returned normally; no reply is read back.
                        tcpSocketClient.close();
                    }
                } else {
                    Logger.logError("error connect " + ip + ":9100");
                    result = false;
                }
                // A null listener is allowed; the result is then dropped.
                if (listener != null) {
                    listener.onPrinterResponse(result);
                }
            }
        });
    }

    /**
     * 使用UDP协议发送命令设置打印机网络
     *
     * @param mac   打印机Mac地址
     * @param newIp 新的IP地址
     * @param gate  网关地址
     * @param mask  掩码
     */
    public static void setPrinterNetworkUdp(final String mac, final String newIp, final String gate, final String mask) {
        // No callback; any exception is only logged. Each non-empty value goes out as its own
        // broadcast packet built from the MAC and that value. The reboot command is sent last,
        // even when all three values are empty.
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    UdpPrinterConnection connection = new UdpPrinterConnection();
                    if (!TextUtils.isEmpty(newIp)) {
                        byte[] bytes = new GpiDataCommand(mac, newIp).getBytes();
                        connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                    }
                    if (!TextUtils.isEmpty(gate)) {
                        byte[] bytes = new UdpSetIpCommand(mac, gate).getBytes();
                        connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                    }
                    if (!TextUtils.isEmpty(mask)) {
                        byte[] bytes = new GpsDataCommand(mac, mask).getBytes();
                        connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                    }
                    // Sent unconditionally after the settings.
                    byte[] bytes = PrinterNetworkCommand.udpRebootPrinterCommand(mac);
                    connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * 使用UDP协议发送命令设置打印机DHCP
     *
     * @param mac         打印机Mac地址
     * @param enableDHCP DHCP启用或关闭
     * @param dhcpTimeout DHCP超时时间
     */
    public static void setPrinterNetworkDhcp(final String mac, final boolean enableDHCP, final int dhcpTimeout) {
        // Both DHCP settings are always sent, then the reboot, each as a separate broadcast;
        // errors are only logged.
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    UdpPrinterConnection connection = new UdpPrinterConnection();

                    byte[] dhcpBytes = new UdpSetDhcpCommand(mac, enableDHCP).getBytes();
                    connection.send(UdpPrinterConnection.broadcastAddress(), 3000, dhcpBytes);
                    // The cast keeps only the low 8 bits: 200 becomes -56 and 300 becomes 44.
                    byte[] dhcpTimeoutBytes = new UdpSetDhcpTimeoutCommand(mac, (byte) dhcpTimeout).getBytes();
                    connection.send(UdpPrinterConnection.broadcastAddress(), 3000, dhcpTimeoutBytes);
                    byte[] bytes = PrinterNetworkCommand.udpRebootPrinterCommand(mac);
                    connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * 使用UDP协议发送重启打印机命令
     *
     * @param mac   打印机Mac地址
     */
    public static void setPrinterRebootUdp(final String mac) {
        // One reboot broadcast, with no callback; errors are only logged.
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    UdpPrinterConnection connection = new UdpPrinterConnection();
                    byte[] bytes = PrinterNetworkCommand.udpRebootPrinterCommand(mac);
                    connection.send(UdpPrinterConnection.broadcastAddress(), 3000, bytes);
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * 连接打印机
     */
    private void connect(PrinterConnection connection) {
        // Locking on this instance serializes concurrent connect attempts on the same Printer.
        // Both checks below report through onPrinterConnectFail instead of throwing.
        synchronized (this) {
            if (connection != null) {
                if (connection.isConnected()) {
                    Logger.logDebug("Printer is already connected, cancel connect.");
                    connectionListener.onPrinterConnectFail();
                    return;
                }
                if (connectedPrinters.contains(Printer.this)) {
                    Logger.logDebug(String.format(Locale.US, "This printer (%s) is already connected.",
                            printerDevice.getPrinterName()));
                    connectionListener.onPrinterConnectFail();
                    return;
                }
                try {
                    Logger.logInfo(TAG, "connect");
                    setConnectState(STATE_CONNECTING);
                    // Assigned before connect(), because onPrinterConnected calls
                    // connection.setResponseListener and may run as soon as the attempt succeeds.
                    this.connection = connection;
                    connection.connect();
                } catch (Exception e) {
                    Logger.logError(TAG, e);
                    // The failure is reported first; the state is then set to DISCONNECTED again
                    // after the listener has already done so.
                    connectionListener.onPrinterConnectFail();
                    setConnectState(STATE_DISCONNECTED);
                }
            } else {
                // A null connection is reported as a connect failure rather than an exception.
                Logger.logError("Printer Connection is null.");
                connectionListener.onPrinterConnectFail();
            }
        }
    }

    // The only writer of mState; each transition is logged as its number.
    final void setConnectState(int state) {
        this.mState = state;
        Logger.logDebug("STATE = " + state);
    }

    /**
     * 断开打印机连接
     */
    public void disconnect() {
        // Does nothing unless connected.
        if (isConnected()) {
            Logger.logDebug("Manual disconnect printer.");
            // Not CONNECTED any more, so the drop that follows is not taken for a lost link.
            setConnectState(STATE_DISCONNECTING);
            // The connection's resulting onPrinterDisconnect sees DISCONNECTING and tears down
            // without retrying.
            connection.disconnect();
        }
    }

    /**
     * 获取打印机连接方式
     */
    public ConnectType getConnectType() {
        // Null when not connected, so callers must check.
        if (isConnected()) {
            return connection.getConnectType();
        }
        return null;
    }

    /**
     * 获取打印机
     */
    public PrinterDevice getPrinterDevice() {
        return printerDevice;
    }

    /**
     * 获取打印机指令
     */
    public void getPrinterInstruction(final PrinterResponse response) {
        // Probes ESC, TSC, CPCL and ZPL in that order. Each gets a status query with a 200 ms
        // timeout, then a sleep of timeout + 100 = 300 ms, so the worst case is about 1200 ms. The
        // first type that yields a non-null state wins. If not connected, every status call
        // reports null at once and the result is null.
        ExecutorUtil.submitRunnable(new Runnable() {
            private final int timeout = 200;
            volatile boolean ok = false;
            private volatile Instruction inst = null;

            // Sets the volatile flag from the reply callback, so the worker loop sees it after the
            // sleep.
            private final PrinterResponse<PrinterState> statePrinterResponse = new PrinterResponse<PrinterState>() {
                @Override
                public void onPrinterResponse(PrinterState printerState) {
                    if (printerState != null) {
                        ok = true;
                    }
                }
            };

            @Override
            public void run() {
                try {
                    Instruction[] instructions = {Instruction.ESC, Instruction.TSC, Instruction.CPCL, Instruction.ZPL};
                    for (Instruction instruction : instructions) {
                        getPrinterStatus(instruction, timeout, statePrinterResponse);
                        Thread.sleep(timeout + 100);
                        if (ok) {
                            inst = instruction;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called exactly once on the worker thread, with null when no type answered.
                response.onPrinterResponse(inst);
            }
        });
    }

    /**
     * 获取打印机型号
     */
    public void getPrinterModel(final PrinterResponse response) {
        // When not connected, "" is reported at once on the caller's thread.
        if (isConnected()) {
            ExecutorUtil.submitRunnable(new Runnable() {
                String model;

                @Override
                public void run() {
                    try {
                        PrinterResponse<byte[]> listener = new PrinterResponse<byte[]>() {
                            @Override
                            public void onPrinterResponse(byte[] bytes) {
                                if (bytes != null) {
                                    model = new String(bytes);
                                }
                            }
                        };
                        ModelQueryCommand cmd1 = new ModelQueryCommand(Instruction.ESC);
                        ModelQueryCommand cmd2 = new ModelQueryCommand(Instruction.TSC);
                        // Alternates ESC and TSC queries three times each: up to six sends with
                        // 550 ms waits, about 3.3 s at most. The first non-null reply is decoded
                        // with the platform charset and reported.
                        for (ModelQueryCommand command : new ModelQueryCommand[]{cmd1, cmd2, cmd1, cmd2, cmd1, cmd2}) {
                            connection.send(command, listener);
                            Thread.sleep(550);
                            if (model != null) {
                                response.onPrinterResponse(model);
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                        Logger.logError(TAG, e);
                    }
                    // Reached after all six attempts fail or on interruption, so callers get ""
                    // rather than null.
                    response.onPrinterResponse("");
                }
            });
        } else {
            response.onPrinterResponse("");
        }
    }

    /**
     * 获取打印机型号
     *
     * @param instruction 通过 {@link #getPrinterInstruction(PrinterResponse)} 获取到的打印机指令类型
     */
    public void getPrinterModel(Instruction instruction, final PrinterResponse response) {
        // Nothing happens when not connected or when response is null. Only non-null replies are
        // forwarded, so the callback may never run. The reply wait is print's default of 500.
        if (isConnected() && response != null) {
            try {
                ModelQueryCommand modelQueryCommand = new ModelQueryCommand(instruction);
                byte[] bytes = modelQueryCommand.getBytes();
                print(bytes, new PrinterResponse<byte[]>() {
                    @Override
                    public void onPrinterResponse(byte[] bytes) {
                        if (bytes != null) {
                            response.onPrinterResponse(new String(bytes));
                        }
                    }
                });
            } catch (IOException e) {
                Logger.logError(TAG, e);
            }
        }
    }

    /**
     * 获取打印机状态
     *
     * @param instruction 通过 {@link #getPrinterInstruction(PrinterResponse)} 获取到的打印机指令类型
     */
    public void getPrinterStatus(final Instruction instruction, int timeout, final PrinterResponse response) {
        // The reply is parsed for the given instruction type. Null is reported when not connected,
        // when nothing came back, or when parsing fails. On IOException the stack trace is printed
        // and response is not called.
        if (isConnected()) {
            try {
                print(new StatusQueryCommand(instruction).getBytes(), timeout, new PrinterResponse<byte[]>() {
                    @Override
                    public void onPrinterResponse(byte[] bytes) {
                        PrinterState state = StatusQueryCommand.parseState(bytes, instruction);
                        if (bytes != null && state != null) {
                            response.onPrinterResponse(state);
                        } else {
                            response.onPrinterResponse(null);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            response.onPrinterResponse(null);
        }
    }

    /**
     * 获取打印机状态
     *
     * @param instruction 通过 {@link #getPrinterInstruction(PrinterResponse)} 获取到的打印机指令类型
     */
    public void getPrinterStatus(Instruction instruction, PrinterResponse response) {
        // Uses a 500 ms timeout.
        getPrinterStatus(instruction, 500, response);
    }

    /**
     * 判断打印机是否已经连接
     */
    public boolean isConnected() {
        // Needs both a connection object and an open link.
        return connection != null && connection.isConnected();
    }

    /**
     * 判断打印机是连接
     */
    public boolean isConnected(PrinterDevice printerDevice) {
        // Compares only against registered printers of the exact same class, each by its own key:
        // Bluetooth address, USB device name, accessory toString, IP with port, or serial path
        // (baud rate ignored). Other types never match. It does not depend on this instance's own
        // connection.
        for (Printer printer : Printer.connectedPrinters) {
            if (printerDevice.getClass() != printer.getPrinterDevice().getClass()) {
                continue;
            }
            if (printerDevice instanceof BluetoothPrinterDevice) {
                if (((BluetoothPrinterDevice) printerDevice).getBluetoothDevice().getAddress().
                        equals(((BluetoothPrinterDevice) printer.getPrinterDevice()).getBluetoothDevice().getAddress())) {
                    return true;
                }
            } else if (printerDevice instanceof UsbPrinterDevice) {
                if (((UsbPrinterDevice) printerDevice).getUsbDevice().getDeviceName().
                        equals(((UsbPrinterDevice) printer.getPrinterDevice()).getUsbDevice().getDeviceName())) {
                    return true;
                }
            } else if (printerDevice instanceof UsbAccessoryPrinterDevice) {
                if (((UsbAccessoryPrinterDevice) printerDevice).getUsbAccessory().toString().
                        equals(((UsbAccessoryPrinterDevice) printer.getPrinterDevice()).getUsbAccessory().toString())) {
                    return true;
                }
            } else if (printerDevice instanceof WifiPrinterDevice) {
                if (((WifiPrinterDevice) printerDevice).getIp().
                        equals(((WifiPrinterDevice) printer.getPrinterDevice()).getIp()) &&
                        ((WifiPrinterDevice) printerDevice).getPort() ==
                                ((WifiPrinterDevice) printer.getPrinterDevice()).getPort()) {
                    return true;
                }
            } else if (printerDevice instanceof SerialPortPrinterDevice) {
                if (((SerialPortPrinterDevice) printerDevice).getPath().
                        equals(((SerialPortPrinterDevice) printer.getPrinterDevice()).getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 发送byte[]数据到打印机
     */
    public void print(final byte[] data) throws IOException {
        // Null or empty data is silently ignored, and the result of enqueueBytes is not checked
        // here.
        if (data == null || data.length == 0) {
            return;
        }
        if (!isConnected()) {
            throw new IOException("Printer not connected");
        }
        connection.enqueueBytes(data);
    }

    /**
     * 发送字节数组
     *
     * @param data     字节数组
     * @param delay    延迟时间
     * @param listener 响应结果回调
     */
    public void print(final byte[] data, final int delay, PrinterResponse listener) throws IOException {
        // Delegates with ignorePrinterResponse false, so the connection waits for and delivers a
        // reply.
        print(data, delay, false, listener);
    }

    /**
     * 发送字节数组
     *
     * @param data                  字节数组
     * @param delay                 延迟时间
     * @param ignorePrinterResponse 是否忽略打印机返回结果
     * @param listener              响应结果回调
     */
    public void print(final byte[] data, final int delay, boolean ignorePrinterResponse, PrinterResponse listener) throws IOException {
        // Empty data gives the listener null at once instead of throwing; a missing connection
        // still throws even when a listener is given.
        if (data == null || data.length == 0) {
            if (listener != null) {
                listener.onPrinterResponse(null);
            }
            return;
        }
        if (!isConnected()) {
            throw new IOException("Printer not connected");
        }
        // The data, delay and ignore flag are wrapped in a RawCommand; the connection delivers any
        // reply to listener.
        connection.send(new RawCommand(data, delay, ignorePrinterResponse), listener);
    }

    /**
     * 发送字节数组
     *
     * @param data     字节数组
     * @param listener 响应结果回调
     */
    public void print(final byte[] data, PrinterResponse listener) throws IOException {
        // Uses a delay of 500.
        print(data, 500, listener);
    }

    /**
     * 打印Bitmap
     *
     * @param bitmap    需要打印到Bitmap
     * @param threshold Bitmap渲染时的对比度
     * @param config    打印配置，详见: {@link PrinterConfig}
     */
    public byte[] print(final Bitmap bitmap, final int threshold, PrinterConfig config) throws IOException {
        // An unusable bitmap returns null before the connection is checked, so no exception is
        // thrown even when disconnected.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            return null;
        }
        if (config == null) {
            config = new PrinterConfig();
        }
        if (!isConnected()) {
            throw new IOException("Printer not connected");
        }
        // PrintJobBuilder turns the bitmap and config into a list of commands, each queued in
        // order.
        List<Cmd> printBytes = PrintJobBuilder.buildCommands(config, bitmap, 1);
        java.io.ByteArrayOutputStream recvBytesStringBuilder = new java.io.ByteArrayOutputStream();
        for (Cmd printByte : printBytes) {
            byte[] bytes = printByte.getBytes();
            // Only commands whose write succeeded are added to the returned bytes, so the result
            // shows what was actually sent.
            if (connection.enqueueBytes(bytes)) {
                recvBytesStringBuilder.write(bytes);
            }
        }
        // Empty when every enqueue failed.
        return recvBytesStringBuilder.toByteArray();
    }

    // Sent with a null listener and the default delay; failures, including not being connected,
    // are only logged.
    public void printSelfTestPage(Instruction in) {
        try {
            byte[] bytes = new SelfTestCommand(in).getBytes();
            print(bytes, null);
        } catch (IOException e) {
            Logger.logError(TAG, e);
        }
    }

    // Applies to the next lost link. The retry counter in the listener is reset only on a
    // successful connect.
    public void setAutoReConnect(boolean autoReConnect, int count) {
        this.autoReconnect = autoReConnect;
        this.autoReconnectCount = count;
    }

    // Read each time a reply arrives, so it can be set or cleared at any time, including to null.
    public void setPrinterReadDataListener(PrinterReadDataListener printerReadDataListener) {
        this.printerReadDataListener = printerReadDataListener;
    }

}
