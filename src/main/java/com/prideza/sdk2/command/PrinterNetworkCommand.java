/*
 * Static builders for printer network configuration over three transports. The set* methods return
 * 11- or 13-byte commands for a direct connection. The udp* methods return datagrams that name the
 * target printer by its MAC inside a fixed frame, and the http* methods call the printer's web
 * pages directly. Builders that parse an address return an empty array, not null, when parsing
 * fails, and one method decodes the text reply to a UDP search.
 */
package com.prideza.sdk2.command;

import com.prideza.sdk2.AddressParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 打印机TCP/IP配置管理
 */
public class PrinterNetworkCommand {

  /**
   * 获取生成打印机配置IP的指令
   *
   * @param ipAddress ip 地址；IPv4;
   */
  public static byte[] setPrinterIPCommand(String ipAddress) {
    // All four set* builders share bytes 0 to 5 and differ only in byte 6, which selects the
    // field: 0x50 here for IP, 0x44 for MAC, 0x45 for mask and 0x46 for gateway. The parsed
    // address bytes follow from offset 7.
    byte[] bytes = new byte[4];
    boolean valid = AddressParser.parseIp(ipAddress, bytes);
    if(valid) {
      byte[] cmdBuffer = new byte[11];
      cmdBuffer[0] = 0x1F;
      cmdBuffer[1] = 0x1B;
      cmdBuffer[2] = 0x1F;
      cmdBuffer[3] = (byte) 0x91;
      cmdBuffer[4] = (byte) 0x00;
      cmdBuffer[5] = (byte) 0x49;
      cmdBuffer[6] = (byte) 0x50;
      System.arraycopy(bytes, 0, cmdBuffer, 7, 4);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * 获取生成打印机配置MAC的指令
   *
   * @param mac mac 地址
   */
  public static byte[] setPrinterMacCommand(String mac) {
    byte[] bytes = new byte[6];
    boolean valid = AddressParser.parseMac(mac, bytes);
    if(valid) {
      // Thirteen bytes: the seven-byte prefix plus six MAC bytes, instead of the four address
      // bytes in the IPv4 builders.
      byte[] cmdBuffer = new byte[13];
      cmdBuffer[0] = 0x1F;
      cmdBuffer[1] = 0x1B;
      cmdBuffer[2] = 0x1F;
      cmdBuffer[3] = (byte) 0x91;
      cmdBuffer[4] = (byte) 0x00;
      cmdBuffer[5] = (byte) 0x49;
      cmdBuffer[6] = 0x44;
      System.arraycopy(bytes, 0, cmdBuffer, 7, 6);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * 获取生成打印机配置NetMask的指令
   *
   * @param netmask 网络掩码； IPv4
   */
  public static byte[] setPrinterNetMaskCommand(String netmask) {
    byte[] bytes = new byte[4];
    boolean valid = AddressParser.parseNetMask(netmask, bytes);
    if(valid) {
      byte[] cmdBuffer = new byte[11];
      cmdBuffer[0] = 0x1F;
      cmdBuffer[1] = 0x1B;
      cmdBuffer[2] = 0x1F;
      cmdBuffer[3] = (byte) 0x91;
      cmdBuffer[4] = (byte) 0x00;
      cmdBuffer[5] = (byte) 0x49;
      cmdBuffer[6] = 0x45;
      System.arraycopy(bytes, 0, cmdBuffer, 7, 4);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * 获取生成打印机配置Gateway的指令
   *
   * @param gateway 网关
   */
  public static byte[] setPrinterGatewayCommand(String gateway) {
    byte[] bytes = new byte[4];
    boolean valid = AddressParser.parseGateway(gateway, bytes);
    if(valid) {
      byte[] cmdBuffer = new byte[11];
      cmdBuffer[0] = 0x1F;
      cmdBuffer[1] = 0x1B;
      cmdBuffer[2] = 0x1F;
      cmdBuffer[3] = (byte) 0x91;
      cmdBuffer[4] = (byte) 0x00;
      cmdBuffer[5] = (byte) 0x49;
      cmdBuffer[6] = 0x46;
      System.arraycopy(bytes, 0, cmdBuffer, 7, 4);
      return cmdBuffer;
    }
    return new byte[0];
  }


  /**
   * 让WIFI打印机重启，使用UDP方式
   *
   * @param mac mac address of WiFi printer
   */
  public static byte[] udpRebootPrinterCommand(String mac) {
    // Reboot carries no key; after the MAC frame come six fixed bytes, for 15 bytes in all.
    byte[] bytes = new byte[6];
    boolean valid = AddressParser.parseMac(mac, bytes);
    if(valid) {
      byte[] cmdBuffer = new byte[15];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      System.arraycopy(bytes, 0, cmdBuffer, 2, 6);
      cmdBuffer[8] = 93;
      cmdBuffer[9] = 69;
      cmdBuffer[10] = 74;
      cmdBuffer[11] = 75;
      cmdBuffer[12] = 69;
      cmdBuffer[13] = 48;
      cmdBuffer[14] = 50;

      return cmdBuffer;
    }
    return new byte[0];
  }


    public static byte[] udpResetPrinterCommand(String mac) {
      byte[] bytes = new byte[6];
      boolean valid = AddressParser.parseMac(mac, bytes);
      if(valid) {
        // Reset sends the key alone with nothing after it, so its length is keyLength + 9.
        byte[] PRINTER_KEY = "YJKE02GPRINTERGPR".getBytes(Charset.forName("ascii"));
        int keyLength = PRINTER_KEY.length;
        byte[] cmdBuffer = new byte[keyLength + 9];
        cmdBuffer[0] = 66;
        cmdBuffer[1] = 91;
        cmdBuffer[2] = bytes[0];
        cmdBuffer[3] = bytes[1];
        cmdBuffer[4] = bytes[2];
        cmdBuffer[5] = bytes[3];
        cmdBuffer[6] = bytes[4];
        cmdBuffer[7] = bytes[5];
        cmdBuffer[8] = 93;
        System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
        return cmdBuffer;
      }
      return new byte[0];
    }


  /**
   * 搜索wifi打印机
   */
  public static byte[] udpSearchPrinterCommand() {
    // Unlike the other udp frames, it carries no MAC between the framing bytes.
    byte[] cmdBuffer = new byte[4];
    cmdBuffer[0] = 66;
    cmdBuffer[1] = 91;
    cmdBuffer[2] = 93;
    cmdBuffer[3] = 71;
    return cmdBuffer;
  }

  /**
   * 解析搜索wifi打印机的指令响应数据为key-value
   */
  public static Map udpSearchPrinterCommandDecodeResponse(byte[] responseData) {
    // Null or empty input gives null, not an empty map.
    if(responseData == null || responseData.length < 1)
      return null;
    String responseString = new String(responseData);
    // The reply is read as key:value pairs separated by semicolons; for example "a: 1;;b:2;c:"
    // yields a=1 and b=2, because the empty item is skipped and c has nothing after its colon.
    String[] items = responseString.split(";");
    Map resultMap = new HashMap();
    for(String item : items) {
      if(item.isEmpty())
        continue;
      int pos = item.indexOf(":");
      // Only the first colon splits, so a value may itself contain colons. An item starting with a
      // colon is kept under an empty key, and a repeated key keeps its last value.
      if(pos > -1 && pos <  item.length() - 1) {
        String key = item.substring(0, pos);
        String value = item.substring(pos+1);
        resultMap.put(key.trim(), value.trim());
      }
    }
    return resultMap;
  }

  /**
   * 让WiFi打印机输出自检页
   */
  public static byte[] udpPrintSelfTestLabelCommand(String mac) {
    // The result is the same seven bytes on every call, sent without the MAC frame the other udp
    // builders use.
    byte[] cmdBuffer = new byte[]{0x1D, 0x28, 0x41, 2, 0, 0, 2};
    return cmdBuffer;
  }



  public static byte[] udpSetPrinterIPCommand(String mac, String ipAddress) {
    byte[] bytes = new byte[6];
    byte[] bytes2 = new byte[4];
    // && stops at a bad MAC, so the IP is parsed only when the MAC is valid. bytes2 only serves
    // the check, because the payload is the address text itself.
    boolean valid = AddressParser.parseMac(mac, bytes) && AddressParser.parseIp(ipAddress, bytes2);
    if(valid) {
      byte[] PRINTER_KEY = "YJKE02GPRINTERGPI".getBytes(Charset.forName("ascii"));

      byte[] confBytes = ipAddress.getBytes(Charset.forName("ascii"));
      int keyLength = PRINTER_KEY.length;
      // Layout: two header bytes, six MAC bytes, one separator, the 17-byte key, then the ASCII
      // address, giving 26 + 11 = 37 bytes for an 11-character address.
      byte[] cmdBuffer = new byte[keyLength + 9 + confBytes.length];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      cmdBuffer[2] = bytes[0];
      cmdBuffer[3] = bytes[1];
      cmdBuffer[4] = bytes[2];
      cmdBuffer[5] = bytes[3];
      cmdBuffer[6] = bytes[4];
      cmdBuffer[7] = bytes[5];
      cmdBuffer[8] = 93;
      System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
      System.arraycopy(confBytes, 0, cmdBuffer, keyLength+9, confBytes.length);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * Same layout as udpSetPrinterIPCommand, with a different key and the gateway text as payload.
   */
  public static byte[] udpSetPrinterGatewayCommand(String mac, String gateway) {
    byte[] bytes = new byte[6];
    byte[] bytes2 = new byte[4];
    boolean valid = AddressParser.parseMac(mac, bytes) && AddressParser.parseGateway(gateway, bytes2);
    if(valid) {
      byte[] PRINTER_KEY = "YJKE02GPRINTERGPW".getBytes(Charset.forName("ascii"));

      byte[] confBytes = gateway.getBytes(Charset.forName("ascii"));
      int keyLength = PRINTER_KEY.length;
      byte[] cmdBuffer = new byte[keyLength + 9 + confBytes.length];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      cmdBuffer[2] = bytes[0];
      cmdBuffer[3] = bytes[1];
      cmdBuffer[4] = bytes[2];
      cmdBuffer[5] = bytes[3];
      cmdBuffer[6] = bytes[4];
      cmdBuffer[7] = bytes[5];
      cmdBuffer[8] = 93;
      System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
      System.arraycopy(confBytes, 0, cmdBuffer, keyLength+9, confBytes.length);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * Same layout again, with its own key and the netmask text as payload.
   */
  public static byte[] udpSetPrinterNetMaskCommand(String mac, String netMask) {
    byte[] bytes = new byte[6];
    byte[] bytes2 = new byte[4];
    boolean valid = AddressParser.parseMac(mac, bytes) && AddressParser.parseNetMask(netMask, bytes2);
    if(valid) {
      byte[] PRINTER_KEY = "YJKE02GPRINTERGPS".getBytes(Charset.forName("ascii"));

      byte[] confBytes = netMask.getBytes(Charset.forName("ascii"));
      int keyLength = PRINTER_KEY.length;
      byte[] cmdBuffer = new byte[keyLength + 9 + confBytes.length];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      cmdBuffer[2] = bytes[0];
      cmdBuffer[3] = bytes[1];
      cmdBuffer[4] = bytes[2];
      cmdBuffer[5] = bytes[3];
      cmdBuffer[6] = bytes[4];
      cmdBuffer[7] = bytes[5];
      cmdBuffer[8] = 93;
      System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
      System.arraycopy(confBytes, 0, cmdBuffer, keyLength+9, confBytes.length);
      return cmdBuffer;
    }
    return new byte[0];
  }

  /**
   * Same frame and key as UdpSetDhcpCommand: one flag byte after the key, 49 to enable and 48 to
   * disable, for keyLength + 10 bytes.
   */
  public static byte[] udpSetPrinterDHCPCommand(String mac, boolean enabled) {
    byte[] bytes = new byte[6];
    boolean valid = AddressParser.parseMac(mac, bytes);
    if(valid) {
      byte[] PRINTER_KEY = "YJKE02GPRINTERGPD".getBytes(Charset.forName("ascii"));

      int keyLength = PRINTER_KEY.length;
      byte[] cmdBuffer = new byte[keyLength + 10];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      cmdBuffer[2] = bytes[0];
      cmdBuffer[3] = bytes[1];
      cmdBuffer[4] = bytes[2];
      cmdBuffer[5] = bytes[3];
      cmdBuffer[6] = bytes[4];
      cmdBuffer[7] = bytes[5];
      cmdBuffer[8] = 93;
      System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
      if(enabled) {
        cmdBuffer[9+keyLength] = 49;
      } else {
        cmdBuffer[9+keyLength] = 48;
      }
      return cmdBuffer;
    }
    return new byte[0];
  }


  public static byte[] udpSetPrinterDHCPTimeoutCommand(String mac, int seconds) {
    byte[] bytes = new byte[6];
    boolean valid = AddressParser.parseMac(mac, bytes);
    if(valid) {
      byte[] PRINTER_KEY = "YJKE02GPRINTERGPt".getBytes(Charset.forName("ascii"));

      // Seconds are sent as decimal text with no range check, so 120 adds three bytes and a
      // negative value also adds a minus sign.
      byte[] confBytes = Integer.toString(seconds).getBytes(Charset.forName("ascii"));
      int keyLength = PRINTER_KEY.length;
      byte[] cmdBuffer = new byte[keyLength + 9 + confBytes.length];
      cmdBuffer[0] = 66;
      cmdBuffer[1] = 91;
      System.arraycopy(bytes, 0, cmdBuffer, 2, 6);

      cmdBuffer[8] = 93;
      System.arraycopy(PRINTER_KEY, 0, cmdBuffer, 9, keyLength);
      System.arraycopy(confBytes, 0, cmdBuffer, keyLength+9, confBytes.length);
      return cmdBuffer;
    }
    return new byte[0];
  }


  /**
   * Triggers a reboot through the printer's web server with a plain GET. It waits up to 6 s to
   * connect and 10 s per read, and any HTTP or network failure surfaces as an IOException from
   * getInputStream.
   */
  public static void httpRebootPrinter(String ipAddress) throws IOException {
    String urlString = String.format("http://%s/reset_srv?reboot=Reboot", ipAddress);
    URL obj = new URL(urlString);

    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
    conn.setConnectTimeout(6*1000);
    conn.setReadTimeout(10*1000);
    conn.setDoInput(true);
    byte[] buffer = new byte[1024];
    InputStream in1 = conn.getInputStream();
    try {
      // A single read of up to 1024 bytes, whose content is discarded, waits for the reply to
      // begin before the stream and connection are closed.
      in1.read(buffer, 0, buffer.length);
    } finally {
      in1.close();
      conn.disconnect();
    }

  }

  /**
   * 设置TCP/IP参数
   * @param ipAddress old ip
   * @param dhcpEnable open dhcp
   * @param dhcpTimeout dhcp get ip timeout
   */
  public static void httpSetPrinterNetwork(String ipAddress, boolean dhcpEnable, int dhcpTimeout, String newIp, String newMask, String newGateway) throws IOException {
    StringBuilder sb = new StringBuilder();

    // The regex [.] matches a literal dot, since a bare . in split would match every character.
    // Each of the three values must have at least four parts, or the indexing below throws
    // ArrayIndexOutOfBoundsException.
    String[] ipArray = newIp.split("[.]");
    String[] maskArray = newMask.split("[.]");
    String[] gatewayArray = newGateway.split("[.]");

    sb.append("dhcp_mode=" + (dhcpEnable ? "1": "0"));

    if(dhcpEnable) {
      // DHCP_time is sent only when DHCP is enabled, yet the IP, mask and gateway fields are sent
      // in both cases.
      sb.append("&DHCP_time=").append(dhcpTimeout);
    }

    // For a value a.b.c.d the parts go out as IP_1=a through IP_4=d as they stand, with no URL
    // encoding or numeric check; mask and gateway follow the same pattern.
    sb.append("&IP_1=").append(ipArray[0]);
    sb.append("&IP_2=").append(ipArray[1]);
    sb.append("&IP_3=").append(ipArray[2]);
    sb.append("&IP_4=").append(ipArray[3]);

    sb.append("&MASK_1=").append(maskArray[0]);
    sb.append("&MASK_2=").append(maskArray[1]);
    sb.append("&MASK_3=").append(maskArray[2]);
    sb.append("&MASK_4=").append(maskArray[3]);

    sb.append("&GW_IP_1=").append(gatewayArray[0]);
    sb.append("&GW_IP_2=").append(gatewayArray[1]);
    sb.append("&GW_IP_3=").append(gatewayArray[2]);
    sb.append("&GW_IP_4=").append(gatewayArray[3]);


    // This fixed tail is appended on every call, whatever dhcpEnable is.
    sb.append("&__use_dhcp=0&save=+Save+");


    String buffer = sb.toString();
    String urlString = String.format("http://%s/tcpip_cfg.htm?%s", ipAddress, buffer);
    URL obj = new URL(urlString);
    // Same timeouts and single discarded read as httpRebootPrinter.
    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
    conn.setConnectTimeout(6*1000);
    conn.setReadTimeout(10*1000);
    conn.setDoInput(true);
    byte[] data = new byte[1024];
    InputStream in1 = conn.getInputStream();
    try {
      in1.read(data, 0, data.length);
    } finally {
      in1.close();
      conn.disconnect();
    }

  }



}
