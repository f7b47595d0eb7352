/*
 * Builds the UDP datagram that assigns an IP address to a WiFi printer picked by MAC, framed as
 * MAC header, key, then the address text.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.nio.charset.Charset;

public class UdpSetIpCommand extends Cmd {

  public byte[] mac;
  public byte[] ipBytes;
  public String ipAddress;
  public final byte[] PRINTER_KEY = "YJKE02GPRINTERGPW".getBytes(Charset.forName("ascii"));
  public boolean valid = false;


  public UdpSetIpCommand(String macAddr, String ipAddress) {
    mac = new byte[6];
    ipBytes = new byte[4];
    boolean valid1 = AddressParser.parseMac(macAddr, mac);
    // Both parses must succeed. ipBytes only serves the check, because the payload is the original
    // text, and ipAddress stays null unless the command is valid.
    boolean valid2 = AddressParser.parseIp(ipAddress, ipBytes);

    if(valid1 && valid2) {
      this.ipAddress = ipAddress;
      this.valid = true;
    } else {
      this.valid = false;
    }
  }


  @Override
  public byte[] getBytes() {
    if(!valid) {
      return null;
    }

    byte[] ipAddressBytes = ipAddress.getBytes(Charset.forName("ascii"));
    int keyLength = PRINTER_KEY.length;
    // For the 17-byte key and an 11-character address this is 9 + 17 + 11 = 37 bytes.
    byte[] bytes = new byte[9 + keyLength + ipAddressBytes.length];
    bytes[0] = 66;
    bytes[1] = 91;
    bytes[2] = mac[0];
    bytes[3] = mac[1];
    bytes[4] = mac[2];
    bytes[5] = mac[3];
    bytes[6] = mac[4];
    bytes[7] = mac[5];
    bytes[8] = 93;
    System.arraycopy(PRINTER_KEY, 0, bytes, 9, keyLength);
    System.arraycopy(ipAddressBytes, 0, bytes, 9 + keyLength, ipAddressBytes.length);
    return bytes;
  }
}
