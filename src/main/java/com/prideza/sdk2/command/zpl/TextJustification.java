package com.prideza.sdk2.command.zpl;

/** ^FB justification; toString gives the field text Zpl writes. */
public enum TextJustification {
    LEFT("L"),
    CENTER("C"),
    RIGHT("R"),
    JUSTIFIED("J");

    private final String code;

    TextJustification(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
