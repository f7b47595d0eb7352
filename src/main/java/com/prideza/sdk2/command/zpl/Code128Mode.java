package com.prideza.sdk2.command.zpl;

/** ^BC mode: none, UCC case, automatic, UCC/EAN; toString gives the field text Zpl writes. */
public enum Code128Mode {
    NONE("N"),
    UCC("U"),
    AUTO("A"),
    UCC_EAN("D");

    private final String code;

    Code128Mode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
