/*
 * Wraps caller-supplied bytes as a command. getBytes returns the stored array itself, and the
 * constructor passes timeout and readFully to Cmd's setters.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

public class RawCommand extends Cmd {

    public byte[] data;

    public RawCommand(byte[] data, int timeout, boolean readFully) {
        super();
        this.data = data;
        setResponseTimeout(timeout);
        setReadUntilTimeout(readFully);
    }

    @Override
    public byte[] getBytes() {
        return data;
    }
}
