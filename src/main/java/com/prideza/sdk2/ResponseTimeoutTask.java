/*
 * Runs when a command's response timeout expires, and acts only if ReadThread still holds the
 * command, meaning no reply has removed it. The listener is then called with null, or, for a
 * read-until-timeout command, once with the bytes cached so far, or null if there are none, and
 * the cache length is reset to zero for the next command.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.util.Arrays;

public class ResponseTimeoutTask implements Runnable {
    public final ReadThread owner;
    public final Cmd cmd;

    public ResponseTimeoutTask(ReadThread owner, Cmd cmd) {
        this.owner = owner;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        PrinterResponse listener = cmd.getResponseListener();
        // The read thread caches each chunk under the deque's lock, so none lands between the
        // removal, the copy and the reset.
        synchronized (ReadThread.getPendingCmds(owner)) {
            if (ReadThread.getPendingCmds(owner).remove(cmd)) {
                if (listener != null && !cmd.isReadUntilTimeout()) {
                    listener.onPrinterResponse(null);
                }
                if (cmd.isReadUntilTimeout() && listener != null) {
                    if (ReadThread.getCacheLength(owner) > 0) {
                        byte[] reply = Arrays.copyOf(ReadThread.getCacheBuffer(owner), ReadThread.getCacheLength(owner));
                        listener.onPrinterResponse(reply);
                    } else {
                        listener.onPrinterResponse(null);
                    }
                    ReadThread.setCacheLength(owner, 0);
                }
            }
        }
    }
}
