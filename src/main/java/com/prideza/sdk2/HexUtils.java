/*
 * Formats bytes as uppercase hexadecimal, two digits per byte with the high nibble first, with
 * overloads for an array, for a single byte, and for an array with a choice of digit table.
 */
package com.prideza.sdk2;

public class HexUtils {
    public static final char[] HEX_DIGITS;
    public static final char[] HEX_DIGITS_ALT;

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        HEX_DIGITS_ALT = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    public static String toHex(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        // The output is twice the input length. Masking with 255 before the shift keeps a negative
        // byte from sign-extending: (byte) 0xAB is -85, which becomes 171 after masking and gives
        // 'A' then 'B'.
        char[] result = new char[data.length << 1];
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            result[i << 1] = HEX_DIGITS[(b & 255) >>> 4];
            result[(i << 1) + 1] = HEX_DIGITS[b & 15];
        }
        return new String(result);
    }

    public static String toHex(byte data) {
        char[] result = {HEX_DIGITS[(data & 255) >>> 4], HEX_DIGITS[data & 15]};
        return new String(result);
    }

    public static String toHex(byte[] data, boolean complexHex) {
        if (data == null || data.length == 0) {
            return "";
        }
        char[] result = new char[data.length << 1];
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Both tables hold the same digits, so complexHex does not change the result.
            if (complexHex) {
                result[i << 1] = HEX_DIGITS[(b & 255) >>> 4];
                result[(i << 1) + 1] = HEX_DIGITS[b & 15];
            } else {
                result[i << 1] = HEX_DIGITS_ALT[(b & 255) >>> 4];
                result[(i << 1) + 1] = HEX_DIGITS_ALT[b & 15];
            }
        }
        return new String(result);
    }
}
