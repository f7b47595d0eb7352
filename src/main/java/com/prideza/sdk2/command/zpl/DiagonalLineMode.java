package com.prideza.sdk2.command.zpl;

/** ^GD orientation: leaning right or left; toString gives the field text Zpl writes. */
public enum DiagonalLineMode {
    RIGHT_LEANING("R"),
    LEFT_LEANING("L");

    private final String code;

    DiagonalLineMode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
