package com.prideza.sdk2.command.zpl;

/** ^BX format id of the field data; toString gives the field text Zpl writes. */
public enum DataMatrixFormat {
    NUMERIC("1"),
    UPPERCASE("2"),
    UPPERCASE_PUNCTUATION("3"),
    ALPHANUMERIC("4"),
    ASCII_7BIT("5"),
    FULL_8BIT("6");

    private final String code;

    DataMatrixFormat(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
