/*
 * Compresses a byte array in memory with jzlib's ZOutputStream at level 9; I/O errors are logged
 * and rethrown.
 */
package com.prideza.sdk2;

import com.jcraft.jzlib.ZOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ZlibCompressor {

    // compresses the data with zlib at the highest compression level
    public static byte[] compress(byte[] data) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ZOutputStream zlibStream = new ZOutputStream(output, 9);
            DataOutputStream dataStream = new DataOutputStream(zlibStream);
            dataStream.write(data);
            dataStream.flush();
            // Closing the zlib stream writes out the remaining compressed data and the trailer, so
            // the bytes must be read from output only afterwards.
            zlibStream.close();
            byte[] compressed = output.toByteArray();
            output.flush();
            output.close();
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
