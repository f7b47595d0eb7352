package com.prideza.sdk2.command.zpl;

/** ^MN media tracking: continuous, gap (web), black mark, auto-detect; toString gives the field text Zpl writes. */
public enum PaperType {
    CONTINUOUS("N"),
    GAP("Y"),
    BLACKLINE("M"),
    AUTO("A");

    private final String code;

    PaperType(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
