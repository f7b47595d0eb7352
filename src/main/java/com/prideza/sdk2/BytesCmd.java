/*
 * Wraps a raw byte array as a command; getBytes returns the same array it was given.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

public class BytesCmd extends Cmd {

    public final byte[] bytes;

    public BytesCmd(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

}
