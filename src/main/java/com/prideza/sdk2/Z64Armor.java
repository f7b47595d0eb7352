/*
 * Wraps bytes in Z64 text form: zlib-compressed, Base64-encoded, prefixed with ":Z64:" and
 * followed by ":" and a four-digit hex CRC of the Base64 text; it returns null if compression
 * fails.
 */
package com.prideza.sdk2;

import java.io.IOException;

public class Z64Armor {
    public static String toZ64Armor(byte[] data) {
        try {
            byte[] compressed = ZlibCompressor.compress(data);
            byte[] encoded = java.util.Base64.getEncoder().encode(compressed);
            // The CRC covers the Base64 characters, not the raw data.
            short crc = crc16(encoded, 0, encoded.length);
            return ":Z64:" + new String(encoded) + ":" + HexUtils.toHex((byte) (crc >> 8)) + HexUtils.toHex((byte) (crc & 255));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An MSB-first CRC with polynomial 4129, start value 0 and no final XOR; the short casts drop
     * the sign extension of each shifted byte.
     */
    public static short crc16(byte[] data, int offset, int length) {
        short crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc = (short) (crc ^ (data[i] << 8));
            for (int j = 0; j < 8; j = (byte) (j + 1)) {
                if ((32768 & crc) != 0) {
                    crc = (short) ((crc << 1) ^ 4129);
                } else {
                    crc = (short) (crc << 1);
                }
            }
        }
        return crc;
    }
}
