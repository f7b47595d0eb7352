package com.prideza.sdk2.command.zpl;

/** ^FW justification: left, right, auto; toString gives the field text Zpl writes. */
public enum TextAlignment {
    LEFT("0"),
    RIGHT("1"),
    AUTO("2");

    private final String code;

    TextAlignment(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
