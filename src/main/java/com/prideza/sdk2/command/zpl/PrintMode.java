package com.prideza.sdk2.command.zpl;

/** ^MT: thermal transfer or direct thermal; toString gives the field text Zpl writes. */
public enum PrintMode {
    THERMAL_TRANSFER("T"),
    DIRECT_THERMAL("D");

    private final String code;

    PrintMode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
