package com.prideza.sdk2.model;

/**
 * A printer's status as parsed from its reply to a status query.
 */
public class PrinterState {
    public final byte[] reply;
    public boolean paperOut;
    public boolean coverOpen;
    public boolean paused;
    public boolean error;

    public PrinterState(byte[] reply) {
        this.reply = reply;
    }
}
