package com.prideza.sdk2.command.zpl;

/** ^BM check digits: none, one mod 10, two mod 10, mod 11 and mod 10; toString gives the field text Zpl writes. */
public enum ParityMode {
    NONE("A"),
    MOD_10("B"),
    MOD_10_MOD_10("C"),
    MOD_11_MOD_10("D");

    private final String code;

    ParityMode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
