package com.prideza.sdk2.command.zpl;

/** ^GF data format: hex, binary or compressed; toString gives the field text Zpl writes. */
public enum BitmapDataFormat {
    ASCII("A"),
    BINARY("B"),
    COMPRESS("C");

    private final String code;

    BitmapDataFormat(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
