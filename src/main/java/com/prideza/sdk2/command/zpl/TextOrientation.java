package com.prideza.sdk2.command.zpl;

/** ^FP direction: horizontal, vertical, reverse; toString gives the field text Zpl writes. */
public enum TextOrientation {
    HORIZONTAL("H"),
    VERTICAL("V"),
    REVERSE("R");

    private final String code;

    TextOrientation(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
