/*
 * Reads printer replies in a loop and routes each chunk. The command at the head of pendingCmds
 * gets the chunk either at once or, for read-until-timeout commands, collected in cacheBuffer
 * until ResponseTimeoutTask delivers the cache. Every chunk also goes to the connection-wide
 * response listener. WriteThread adds commands through enqueueCmd, which also schedules each
 * command's timeout, and the static accessors give ResponseTimeoutTask access to the deque and the
 * cache.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReadThread extends Thread {

    public final PrinterConnection connection;
    public final byte[] readBuffer = new byte[1024];
    public final byte[] cacheBuffer = new byte[2048];
    public int cacheLength = 0;

    /**
     * Holds at most 100 waiting commands; beyond that, enqueueCmd returns false.
     */
    public final BlockingDeque<Cmd> pendingCmds = new LinkedBlockingDeque<>(100);
    public ScheduledExecutorService scheduler;

    public ReadThread(PrinterConnection connection) {
        this.connection = connection;
    }

    public static int setCacheLength(ReadThread thread, int length) {
        thread.cacheLength = length;
        return length;
    }

    public static BlockingDeque<Cmd> getPendingCmds(ReadThread thread) {
        return thread.pendingCmds;
    }

    public static int getCacheLength(ReadThread thread) {
        return thread.cacheLength;
    }

    public static byte[] getCacheBuffer(ReadThread thread) {
        return thread.cacheBuffer;
    }

    public boolean enqueueCmd(Cmd cmd) {
        // The five-thread scheduler for timeout tasks is created on first use, and again after run
        // has shut it down.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(5);
        }
        scheduler.schedule(new ResponseTimeoutTask(this, cmd), cmd.getResponseTimeout(), TimeUnit.MILLISECONDS);
        return pendingCmds.offerLast(cmd);
    }

    @Override
    public void run() {
        super.run();
        // A read thread of an earlier link (a reconnect started another) stops as well.
        while (connection.connected && connection.readThread == this) {
            try {
                int len = this.connection.read(readBuffer);
                if (len > 0) {
                    Logger.info("Connection", "read " + len + " bytes");

                    // The timeout task locks the deque too, so a chunk goes whole to the command that
                    // is at the head when it arrives.
                    synchronized (pendingCmds) {
                        Cmd cmd = pendingCmds.peek();
                        if (cmd != null && cmd.getResponseListener() != null) {
                            // A chunk is cached only while the command reads until timeout, the cache
                            // has room and the command is still within its timeout; otherwise the
                            // command is removed and gets only this chunk. Example: with 1900 bytes
                            // cached, a 200-byte chunk would need 2100 of the 2048 bytes, so the
                            // command is removed and receives just those 200 bytes.
                            if (cmd.isReadUntilTimeout()
                                && cacheLength + len <= cacheBuffer.length
                                && (System.currentTimeMillis() - cmd.getWriteTimeStamp() < cmd.getResponseTimeout())) {
                                System.arraycopy(readBuffer, 0, cacheBuffer, cacheLength, len);
                                cacheLength += len;
                            } else {
                                pendingCmds.poll();
                                cacheLength = 0;
                                cmd.getResponseListener().onPrinterResponse(Arrays.copyOf(readBuffer, len));
                            }
                        }
                    }

                    if (PrinterConnection.getResponseListener(this.connection) != null){
                        PrinterConnection.getResponseListener(this.connection).onPrinterResponse(Arrays.copyOf(readBuffer, len));
                    }

                }
            } catch (IOException e) {
                // When disconnect closes the stream, the resulting exception finds connected
                // already false (or, after a reconnect, another read thread) and is ignored, and
                // the loop then ends.
                if (connection.connected && connection.readThread == this) {
                    Logger.error("Connection", "IOException on read data");
                    Logger.error("Connection", e);
                    connection.disconnect();
                }
            }
        }

        Logger.error(PrinterConnection.class.getName(), "Connection was lost, stop ReadThread!");
        // With the deque cleared, a timeout task that still fires finds its command gone and calls
        // no listener.
        pendingCmds.clear();
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

}
