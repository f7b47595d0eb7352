/*
 * Drains a queue of up to 1000 commands while the connection is up, writing each command's bytes
 * to the printer in order. Commands with a response listener are registered with the ReadThread
 * before their bytes go out, so a fast reply finds them pending and their timeout is already
 * running. Raw byte arrays are wrapped as BytesCmd, and null or empty input is rejected.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.io.IOException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class WriteThread extends Thread {

    public final PrinterConnection connection;
    public final BlockingDeque<Cmd> queue = new LinkedBlockingDeque<>(1000);

    public WriteThread(PrinterConnection connection) {
        this.connection = connection;
    }

    public boolean enqueueCmd(Cmd cmd) {
        if (cmd != null) {
            return queue.offerLast(cmd);
        }
        return false;
    }

    public boolean enqueueBytes(byte[] src) {
        if (src != null && src.length > 0) {
            return queue.offerLast(new BytesCmd(src));
        }
        return false;
    }

    @Override
    public void run() {
        super.run();

        while (connection.connected) {
            try {
                // Blocks until something is queued; disconnect queues an EmptyCmd so that this
                // call returns and the loop sees connected is false.
                Cmd cmd = queue.takeFirst();
                byte[] data = cmd.getBytes();

                if (connection.connected && data != null && data.length > 0) {
                    if (cmd.getResponseListener() != null) {
                        connection.readThread.enqueueCmd(cmd);
                    }

                    // The cache is reset before the write so the collected reply holds only bytes
                    // that follow this command.
                    if (cmd.isReadUntilTimeout()) {
                        ReadThread.setCacheLength(connection.readThread, 0);
                    }

                    Logger.info("Connection", "write " + data.length + " bytes");

                    // Stamped before the write, as the timeout is, so a reply that comes while the
                    // bytes are still going out counts as in time.
                    cmd.setWriteTimeStamp(System.currentTimeMillis());
                    connection.writeBytes(data);
                }
            } catch (IOException e) {

                if (connection.connected) {
                    Logger.error("Connection", e);
                    connection.disconnect();
                }
            } catch (Exception e) {
                Logger.error("Connection", e);
            }
        }

        Logger.error("Connection", "Lost connection, stop WriteThread!");
        queue.clear();
    }
}
