/*
 * Base class for printer links. Subclasses open the device, set inputStream and outputStream, and
 * call startThreads, which marks the link connected and starts a ReadThread and a WriteThread that
 * share this object. Callers queue work through send or enqueueBytes; the write thread writes it
 * and registers commands that have response listeners with the read thread. disconnect clears the
 * connected flag that both thread loops test, wakes the writer and closes the streams. Every state
 * change is reported to the listener.
 */
package com.prideza.sdk2;

import android.content.Context;

import com.prideza.sdk2.command.Cmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class PrinterConnection {

    public ReadThread readThread;
    public WriteThread writeThread;

    public volatile boolean connected;
    public InputStream inputStream;
    public OutputStream outputStream;
    public ConnectionListenerInternal listener;
    public ConnectType connectType;
    public Context context;
    /**
     * Receives every chunk read from the printer, in addition to any per-command listener.
     */
    public PrinterResponse responseListener;

    public abstract void connect();

    public PrinterConnection(Context context, ConnectionListenerInternal listener) {
        // Only the application context is kept, so a connection does not hold on to the component
        // that created it.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static PrinterResponse getResponseListener(PrinterConnection connection) {
        return connection.responseListener;
    }

    public void setResponseListener(PrinterResponse listener) {
        this.responseListener = listener;
    }

    /**
     * Returns false when not connected or when the write queue is full. Otherwise the listener is
     * attached to the command, and the write thread hands the command to the read thread as it
     * writes it.
     */
    public boolean send(final Cmd cmd, final PrinterResponse listener) {
        if (!connected || writeThread == null) {
            return false;
        }

        cmd.setResponseListener(listener);
        return writeThread.enqueueCmd(cmd);
    }

    public boolean enqueueBytes(byte[] buffers) {
        if (!connected || writeThread == null) {
            return false;
        }

        return writeThread.enqueueBytes(buffers);
    }

    public void disconnect() {
        Logger.info("Connection", "Printer disconnect");

        // The flag is cleared first so that both thread loops exit, and their IOException handlers
        // skip calling disconnect again when the streams close below.
        connected = false;
        if (writeThread != null) {
            // The empty command wakes a write thread blocked on its queue; its zero-length data is
            // never written.
            writeThread.enqueueCmd(new EmptyCmd());
        }
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (IOException e) {
            Logger.error("Connection", e);
        }

        if (this.listener != null) {
            this.listener.onPrinterDisconnect();
        }
    }

    public int read(byte[] buffers) throws IOException {

        if (this.inputStream != null)
            return endOfStreamIsLostLink(this.inputStream.read(buffers));
        else
            throw new IOException("OutputStream is null");
    }

    public int read(byte[] buffers, int offset, int length) throws IOException {

        if (this.inputStream != null)
            return endOfStreamIsLostLink(this.inputStream.read(buffers, offset, length));
        else
            throw new IOException("OutputStream is null");
    }

    /** A stream at its end (-1) means the other side closed the link. */
    private static int endOfStreamIsLostLink(int count) throws IOException {
        if (count < 0) throw new IOException("end of stream");
        return count;
    }

    public void writeBytes(byte[] buffers) throws IOException {
        if (this.outputStream != null)
            this.outputStream.write(buffers);
        else
            throw new IOException("OutputStream is null");
    }

    public void writeRange(byte[] buffers, int offset, int length) throws IOException {
        if (this.outputStream != null)
            this.outputStream.write(buffers, offset, length);
        else
            throw new IOException("OutputStream is null");
    }

    public boolean isConnected() {
        return this.connected;
    }

    public ConnectType getConnectType() {
        return this.connectType;
    }

    public void notifyConnectFail() {
        Logger.info("Connection", "Printer connect fail");
        if (this.listener != null) {
            this.listener.onPrinterConnectFail();
        }
    }

    public void startThreads() {
        Logger.info("Connection", "Printer connected");

        // connected must be true before the threads start, because both loops run only while it is
        // set. The read thread is created first because the write thread passes commands to
        // connection.readThread, and before connected is set, so a read thread of an earlier link
        // finds it is no longer the connection's.
        this.readThread = new ReadThread(this);
        this.connected = true;
        this.readThread.start();
        this.writeThread = new WriteThread(this);
        this.writeThread.start();

        if (this.listener != null) {
            this.listener.onPrinterConnected();
        }
    }

}
