/*
 * Runs on a pool thread. It binds a DatagramSocket on the given port, publishes it to its owner,
 * and reads datagrams until the owner no longer holds this socket. Each datagram's payload is
 * copied and passed to the owner's current listener. When the owner closes the socket, the blocked
 * receive throws, which ends the loop.
 */
package com.prideza.sdk2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class UdpReceiveTask implements Runnable {

    public final UdpPrinterConnection owner;
    public final int port;

    public UdpReceiveTask(UdpPrinterConnection owner, int port) {
        this.owner = owner;
        this.port = port;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(port);
            owner.setSocket(socket);

            byte[] responseBuffer = new byte[1024];

            // Prepare the packet for receive
            DatagramPacket response = new DatagramPacket(responseBuffer, 0, responseBuffer.length);
            // Compares by identity, so the loop also stops if the owner has moved on to a
            // different socket.
            while (owner.getSocket() == socket) {
                socket.receive(response);

                // Copies only the received length, because the 1024-byte buffer is reused for the
                // next datagram.
                final byte[] data = Arrays.copyOf(response.getData(), response.getLength());

                Logger.debug(String.format("udp read %d bytes from [%s:%d]: %s",
                        data.length, response.getAddress().getHostAddress(),
                        response.getPort(), new String(data)));

                if (owner.getResponseListener() != null) {
                    owner.getResponseListener().onPrinterResponse(data);
                }
            }
        } catch (IOException e) {
            // After the owner has cleared its socket the exception is the expected shutdown path,
            // so it is not printed.
            if (owner.getSocket() != null) {
                e.printStackTrace();
            }
        } finally {
            if (socket != null) {
                socket.close();
                // Clears the owner's field only if it still points at this socket, so a socket
                // installed by a newer task is not wiped.
                if (owner.getSocket() == socket) {
                    owner.setSocket(null);
                }
            }
        }
    }
}
