/*
 * Growable byte array for command bytes: appends write at position, growing storage as needed, and
 * toByteArray returns a copy of exactly the bytes written.
 */
package com.prideza.sdk2;

import java.nio.charset.Charset;
import java.util.Arrays;

public class CommandBuffer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public byte[] buffer;
    public int position;

    public CommandBuffer(int initSize) {
        position = 0;
        Endian endian = Endian.BIG_ENDIAN;
        if (initSize <= 0) {
            initSize = 1024;
        }
        buffer = new byte[initSize];
    }

    public CommandBuffer append(byte content) {
        ensureCapacity(1);
        buffer[position++] = content;
        return this;
    }

    public CommandBuffer append(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            ensureCapacity(bytes.length);
            System.arraycopy(bytes, 0, buffer, position, bytes.length);
            position += bytes.length;
        }
        return this;
    }

    /**
     * When free space is too small, the array is replaced by one of position + length + 1024
     * bytes. At position 1000 in a 1024-byte array, appending 50 bytes allocates 2074.
     */
    public final void ensureCapacity(int length) {
        if (length > (buffer.length - position)) {
            byte[] data = new byte[length + position + 1024];
            System.arraycopy(buffer, 0, data, 0, position);
            buffer = data;
        }
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, position);
    }
}
