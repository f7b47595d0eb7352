/*
 * Printer link over TCP to an IPv4 address. connect validates the address, then on an executor
 * task opens the socket with a 4-second timeout, hands its streams to the superclass, starts its
 * threads and launches a once-a-second ping watcher. The watcher stops when isConnected turns
 * false, and disconnect closes the socket before the superclass cleanup. Writes go through the
 * superclass, with main-thread calls handed to the executor and waited on.
 */
package com.prideza.sdk2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * TCP printer connection.
 */
public class TcpPrinterConnection extends PrinterConnection {
    public final static String TAG = "e0";
    public int port;
    public Socket socket;
    // address
    public InetAddress address;
    // socket address
    public SocketAddress socketAddress;
    // ip address
    public String ip;

    public TcpPrinterConnection(Context context, String ip, int port, ConnectionListenerInternal callback) {
        super(context, callback);
        this.connectType = ConnectType.WIFI;
        this.ip = ip;
        this.port = port;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * An empty or unparsable address fails synchronously on the caller's thread, before any
     * background work. The 4-byte array given to parseIpv4 is scratch space that is never read.
     */
    @Override
    public void connect() {
        // first check the ip
        if (TextUtils.isEmpty(ip)) {
            Logger.error(getTag(), "ip is null or empty");
            notifyConnectFail();
            return;
        }
        if (!AddressParser.parseIpv4(ip, new byte[4])) {
            Logger.error(getTag(), "The IP address is invalid");
            notifyConnectFail();
            return;
        }
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {

                socket = new Socket();
                try {
                    address = Inet4Address.getByName(ip);
                    socketAddress = new InetSocketAddress(address, port);
                    // The 4000 ms timeout bounds only connection setup, not later reads.
                    socket.connect(socketAddress, 4000);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    socket.setKeepAlive(true);
                    startThreads();
                    startPing(address.getHostAddress());
                } catch (Exception exception) {
                    Logger.error(getTag(), exception);
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException ex) {
                        Logger.error(getTag(), ex);
                    }

                    // Any failure, including an unknown host, closes the half-built socket and
                    // reports one connect failure.
                    notifyConnectFail();
                }
            }
        });
    }

    /**
     * The first ping runs one second after connecting. The loop ends quietly once isConnected is
     * false. A failed ping disconnects only while still connected, so a manual disconnect racing
     * the ping does not trigger a second one from here.
     */
    public final void startPing(final String ip) {
        ExecutorUtil.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        if (!isConnected()) {
                            break;
                        }
                        if (!AddressParser.ping(ip)) {
                            Logger.warn("Failed to ping ip: " + ip);
                            if (isConnected()) {
                                disconnect();
                            }
                            break;
                        }
                    }
                    Logger.debug("Stop ping thread.");
                } catch (InterruptedException e) {
                    Logger.error(getTag(), e);
                    Logger.debug("Stop ping thread.");
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Marked down first, as the base class does, so the read thread's error on the closing link is
        // not taken for a lost link and a second disconnect on that thread.
        connected = false;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            Logger.error(getTag(), e);
        }
        super.disconnect();
    }

    /**
     * The caller still blocks: future.get waits for the background write. Any failure there,
     * including an IOException from the superclass, is rethrown as an IOException carrying the
     * cause's message. The Boolean from isConnected is never used.
     */
    @Override
    public void writeRange(final byte[] content, final int offset, final int count) throws IOException {
        // 在主线程时转到后台线程写入
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            Future<Boolean> future = ExecutorUtil.submit2(new Callable<Boolean>() {
                @Override
                public Boolean call() throws IOException {
                    TcpPrinterConnection.super.writeRange(content, offset, count);
                    return isConnected();
                }
            });
            try {
                future.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                throw new IOException(e.getMessage());
            }
        } else {
            super.writeRange(content, offset, count);
        }
    }

    @Override
    public void writeBytes(byte[] bytes) throws IOException {
        writeRange(bytes, 0, bytes.length);
    }
}
