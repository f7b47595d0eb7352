package com.prideza.sdk2.command.zpl;

/** Kinds of file on a ZPL printer, by extension. */
public enum ZFileType {
    ENCODE("DAT"), PICTURE("GRF"), PNG("PNG"), ZPL("ZPL"), TYPEFACE("FNT");

    final String extension;

    ZFileType(String extension) {
        this.extension = extension;
    }
}
