/*
 * Plain TCP client that opens a blocking socket, writes raw bytes, and forwards everything it
 * reads to a PrinterResponse on an executor task. connect must succeed first, because write
 * returns silently while socket or outputStream is null.
 */
package com.prideza.sdk2;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class TcpSocketClient {
    public String host;
    public int port;
    public Socket socket;
    public OutputStream outputStream;

    public TcpSocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void close() {
        if (socket != null) {
            try {
                outputStream.close();
                socket.close();
                outputStream = null;
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void write(final byte[] bytes) throws IOException {
        if (socket == null || bytes == null || bytes.length <= 0 || outputStream == null) {
            return;
        }
        Log.d("TcpClient", String.format("write %d bytes", bytes.length));
        outputStream.write(bytes);
    }

    /**
     * Returns true at once if a connected, open socket exists. Otherwise it connects with Nagle
     * disabled, so small command writes go out immediately. Each read is copied to an array of
     * exactly bytesRead bytes, so a 7-byte reply reaches the callback as 7 bytes, not 1024. A null
     * response means no reader loop runs.
     */
    public boolean connect(final PrinterResponse response) {
        if (socket != null && !socket.isClosed() && socket.isConnected()) {
            return true;
        }
        try {
            socket = new Socket(this.host, this.port);
            socket.setTcpNoDelay(true);
            outputStream = socket.getOutputStream();
            ExecutorUtil.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (socket != null && response != null) {
                            InputStream inputStream = socket.getInputStream();
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                                response.onPrinterResponse(Arrays.copyOfRange(buffer, 0, bytesRead));
                            }
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
