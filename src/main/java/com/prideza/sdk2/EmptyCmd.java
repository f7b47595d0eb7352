/*
 * A command with no bytes, used only to wake a WriteThread blocked on its queue.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

public class EmptyCmd extends Cmd {

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }
}
