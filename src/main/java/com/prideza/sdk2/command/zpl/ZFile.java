/*
 * Holds a printer file as drive letter, name and type; toString joins them with the type's
 * extension, so 'R', "DATA" and ENCODE give R:DATA.DAT.
 */
package com.prideza.sdk2.command.zpl;

/** A file on the printer, written as device:NAME.EXT (e.g. E:LOGO.GRF). */
public class ZFile {
    private final char device;
    private final String name;
    private final ZFileType type;

    public ZFile(char device, String name, ZFileType type) {
        this.device = device;
        this.name = name;
        this.type = type;
    }

    public ZFileType getType() {
        return type;
    }

    @Override
    public String toString() {
        return device + ":" + name + "." + type.extension;
    }
}
