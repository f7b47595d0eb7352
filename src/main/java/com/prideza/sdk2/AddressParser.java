package com.prideza.sdk2;

import java.net.InetAddress;

/**
 * Parses the addresses the network commands carry into the byte arrays they are given, and tells
 * whether a host answers. Each parser returns false, leaving the array in an unspecified state,
 * when the text is not a valid address of its kind.
 */
public final class AddressParser {

    private AddressParser() {
    }

    /** Dotted IPv4 "a.b.c.d", each part 0-255 in decimal, into out[0..3]. */
    public static boolean parseIpv4(String text, byte[] out) {
        if (text == null || out == null || out.length < 4) return false;
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) return false;
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("\\d{1,3}")) return false;
            int value = Integer.parseInt(parts[i]);
            if (value > 255) return false;
            out[i] = (byte) value;
        }
        return true;
    }

    public static boolean parseIp(String text, byte[] out) {
        return parseIpv4(text, out);
    }

    public static boolean parseGateway(String text, byte[] out) {
        return parseIpv4(text, out);
    }

    /** A netmask is an IPv4 address whose bits are ones followed only by zeros. */
    public static boolean parseNetMask(String text, byte[] out) {
        if (!parseIpv4(text, out)) return false;
        int mask = ((out[0] & 0xFF) << 24) | ((out[1] & 0xFF) << 16) | ((out[2] & 0xFF) << 8) | (out[3] & 0xFF);
        return (~mask & (~mask + 1)) == 0;
    }

    /** Six hex pairs separated by ':' or '-', or twelve hex digits, into out[0..5]. */
    public static boolean parseMac(String text, byte[] out) {
        if (text == null || out == null || out.length < 6) return false;
        String hex = text.trim();
        if (hex.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
            hex = hex.replaceAll("[:-]", "");
        } else if (!hex.matches("[0-9A-Fa-f]{12}")) {
            return false;
        }
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return true;
    }

    /** True when the host answers within a second. */
    public static boolean ping(String host) {
        try {
            return InetAddress.getByName(host).isReachable(1000);
        } catch (Exception e) {
            Logger.debug("ping " + host + " failed: " + e);
            return false;
        }
    }
}
