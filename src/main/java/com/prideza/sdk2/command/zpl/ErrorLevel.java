package com.prideza.sdk2.command.zpl;

/** ^BQ error correction: highest, high, standard, high density; toString gives the field text Zpl writes. */
public enum ErrorLevel {
    H("H"),
    Q("Q"),
    M("M"),
    L("L");

    private final String code;

    ErrorLevel(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
