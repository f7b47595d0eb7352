/*
 * Holds a network printer's address and reported network settings in plain fields, each set
 * separately after construction; port is 0 and the strings are null until set. The name is kept in
 * a local field as well as in the parent.
 */
package com.prideza.sdk2.model;

public class WifiPrinterDevice extends PrinterDevice {

    private String name;
    private String ip;
    private int port;
    private boolean dhcp;
    private String netmask;
    private String gateway;
    private String version;
    private String sn;
    private String mac;
    private String id;
    private String mfc;
    private String dhcpTimeout;


    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMfc() {
        return mfc;
    }

    public void setMfc(String mfc) {
        this.mfc = mfc;
    }

    public String getDhcpTimeout() {
        return dhcpTimeout;
    }

    public void setDhcpTimeout(String dhcpTimeout) {
        this.dhcpTimeout = dhcpTimeout;
    }

    /**
     * Reads only the local field, so the name stays null until setName is called, even if the
     * parent's setter was used directly.
     */
    @Override
    public String getPrinterName() {
        return name;
    }


    /**
     * Sets both copies of the name so this getter and any parent code that reads the name agree,
     * e.g. addWifiPrinter names a device ip + ":" + port.
     */
    public void setName(String name) {
        this.name = name;
        setPrinterName(name);
    }
}
