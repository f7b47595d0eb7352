package com.prideza.sdk2.command.zpl;

/** ^MU units; toString gives the field text Zpl writes. */
public enum LengthUnit {
    DOT("D"),
    INCH("I"),
    MILLIMETER("M");

    private final String code;

    LengthUnit(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
