/*
 * Builds a frame of 'B', '[', six MAC bytes, ']', a fixed ASCII header, then the data string in
 * ASCII. The constructor sets valid only when AddressParser accepts both the MAC string and the
 * data string as an IP address. getBytes returns null while valid is false, so callers must handle
 * null.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.nio.charset.Charset;

public class GpsDataCommand extends Cmd {

    public byte[] mac;
    public byte[] ip;
    public String data;
    public final byte[] header;
    public boolean valid;

    public GpsDataCommand(String macStr, String data) {
        valid = false;
        ip = new byte[4];
        mac = new byte[6];
        header = "YJKE02GPRINTERGPS".getBytes(Charset.forName("ascii"));
        boolean macValid, ipValid;
        macValid = AddressParser.parseMac(macStr, mac);
        ipValid = AddressParser.parseIp(data, ip);
        if (macValid && ipValid) {
            this.data = data;
            valid = true;
        } else {
            valid = false;
        }
    }

    @Override
    public byte[] getBytes() {
        if (!valid) {
            return null;
        } else {
            byte[] cmdBytes = data.getBytes(Charset.forName("ascii"));
            // Nine covers the two leading bytes, the six MAC bytes and the closing bracket.
            byte[] bytes = new byte[9 + header.length + cmdBytes.length];
            bytes[0] = 0x42; // 'B'
            bytes[1] = 0x5B; // '['
            bytes[2] = mac[0];
            bytes[3] = mac[1];
            bytes[4] = mac[2];
            bytes[5] = mac[3];
            bytes[6] = mac[4];
            bytes[7] = mac[5];
            bytes[8] = 0x5D; // ']'

            System.arraycopy(header, 0, bytes, 9, header.length);
            System.arraycopy(cmdBytes, 0, bytes, 9 + header.length, cmdBytes.length);
            return bytes;
        }
    }

}
