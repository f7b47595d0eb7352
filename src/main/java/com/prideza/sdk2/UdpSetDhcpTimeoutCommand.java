/*
 * Builds the UDP datagram that sets a WiFi printer's IP-acquire timeout, using the same MAC
 * framing and key layout as the DHCP command, with the timeout written as decimal text.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;

import java.nio.charset.Charset;

/** 设置WiFi打印机的获取IP超时时间 */
public class UdpSetDhcpTimeoutCommand extends Cmd {

  public byte[] mac = new byte[6];
  public int timeout;
  public static final byte[] PRINTER_KEY = "YJKE02GPRINTERGPt".getBytes(Charset.forName("ascii"));
  public boolean valid;


  /**
   * 设置WiFi打印机的获取IP超时时间
   * @param macAddr mac address of WiFi printer
   */
  public UdpSetDhcpTimeoutCommand(String macAddr, int timeout) {
    this.timeout = timeout;
    valid = AddressParser.parseMac(macAddr, mac);
  }

  @Override
  public byte[] getBytes() {
    if(!valid)
      return null;

    // The timeout is sent as ASCII digits with no range check, so 30 adds two bytes and -5 adds a
    // sign byte as well.
    byte[] value = Integer.toString(timeout).getBytes(Charset.forName("ascii"));
    int keyLength = PRINTER_KEY.length;
    byte[] bytes = new byte[keyLength + 9 + value.length];
    bytes[0] = 66;
    bytes[1] = 91;
    System.arraycopy(mac, 0, bytes, 2, 6);
    bytes[8] = 93;
    System.arraycopy(PRINTER_KEY, 0, bytes, 9, keyLength);
    System.arraycopy(value, 0, bytes, 9+keyLength, value.length);
    return bytes;
  }


}
