/*
 * Builds the UDP datagram that turns DHCP on or off on a WiFi printer picked by MAC. The
 * constructor parses the MAC once, and getBytes frames it with fixed bytes, the key and a trailing
 * flag byte.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.nio.charset.Charset;

/** 启用/禁用WiFi打印机的DHCP */
public class UdpSetDhcpCommand extends Cmd {

  public boolean dhcpEnabled;
  public byte[] mac = new byte[6];
  public static final byte[] PRINTER_KEY = "YJKE02GPRINTERGPD".getBytes(Charset.forName("ascii"));
  public boolean valid;


  /**
   * 启用/禁用WiFi打印机的DHCP
   * @param macAddr mac address of WiFi printer
   */
  public UdpSetDhcpCommand(String macAddr, boolean dhcpEnabled) {
    this.dhcpEnabled = dhcpEnabled;
    // parseMac fills mac in place; if it fails, getBytes returns null instead of a frame.
    valid = AddressParser.parseMac(macAddr, mac);
  }


  @Override
  public byte[] getBytes() {
    if(!valid)
      return null;

    int keyLength = PRINTER_KEY.length;
    // Nine framing bytes, then the key, then one flag byte: 49 to enable, 48 to disable.
    byte[] bytes = new byte[keyLength + 10];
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
    if(dhcpEnabled) {
      bytes[9+keyLength] = 49;
    } else {
      bytes[9+keyLength] = 48;
    }
    return bytes;
  }

}
