package com.prideza.sdk2.command.zpl;

/** Field orientation: normal, 90, 180, 270 degrees; toString gives the field text Zpl writes. */
public enum Rotation {
    ROTATE_0("N"),
    ROTATE_90("R"),
    ROTATE_180("I"),
    ROTATE_270("B");

    private final String code;

    Rotation(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
