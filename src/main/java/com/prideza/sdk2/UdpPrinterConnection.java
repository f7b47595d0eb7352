/*
 * Holds one UDP socket bound to a local port and forwards each datagram it receives to a listener.
 * open hands a UdpReceiveTask to the shared pool; that task creates the socket and stores it back
 * here. close clears the listener and the socket, which ends the task's loop. Sends use the bound
 * socket when there is one, and otherwise a one-shot socket. All sending is synchronized on this
 * instance.
 */
package com.prideza.sdk2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpPrinterConnection {
    public int port;
    public DatagramSocket socket;
    public PrinterResponse responseListener;

    /**
     * Where the UDP setup commands go: the LAN broadcast address, unless the system property
     * "prideza.udp.host" names another host (e.g. 127.0.0.1 for a local printer peer).
     */
    public static String broadcastAddress() {
        return System.getProperty("prideza.udp.host", "255.255.255.255");
    }

    DatagramSocket getSocket() {
        return socket;
    }

    void setSocket(DatagramSocket socket) {
        this.socket = socket;
    }

    PrinterResponse getResponseListener() {
        return responseListener;
    }

    /**
     * Clearing the listener first means a datagram that arrives during shutdown is not delivered.
     * Setting socket to null is what the receive loop checks to stop.
     */
    public void close() {
        Logger.debug("close udp monitor --> " + port);
        this.responseListener = null;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void open(int port, PrinterResponse listener) {
        // Reopening the same port while a socket exists is a no-op. A different port first closes
        // the current socket and listener.
        if (this.port == port && socket != null) return;
        if (this.port != port) {
            close();
        }
        Logger.debug("open udp monitor --> " + port);
        this.port = port;
        this.responseListener = listener;
        // The socket is assigned later, on the pool thread. A send made right after open can
        // therefore still go through a temporary socket.
        ExecutorUtil.submitRunnable(new UdpReceiveTask(this, port));
    }

    public void send(String ip, int port, byte[] data) throws IOException {
        synchronized (this) {
            sendBytes(ip, port, data, 0, data.length);
        }
    }

    public void sendBytes(String ip, int port, byte[] data, int offset, int count) throws IOException {
        synchronized (this) {
            // The host name is resolved here, and a failed lookup surfaces as an IOException to
            // the caller.
            DatagramPacket packet = new DatagramPacket(data, offset, count, InetAddress.getByName(ip), port);
            if (socket != null) {
                socket.send(packet);
            } else {
                // Without a bound socket, a temporary socket on an ephemeral port sends the
                // packet. It is closed in finally even if the send throws.
                DatagramSocket socket2 = new DatagramSocket();
                try {
                    socket2.send(packet);
                } finally {
                    socket2.close();
                }
            }
            // The log decodes the whole array with the platform charset, not only the offset and
            // count range that was sent.
            Logger.debug(String.format("udp write %d bytes: %s", count, new String(data)));
        }
    }
}
