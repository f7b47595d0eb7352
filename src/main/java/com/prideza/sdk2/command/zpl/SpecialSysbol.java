package com.prideza.sdk2.command.zpl;

/** ^GS symbol: registered trade mark, copyright, trade mark, UL, CSA; toString gives the field text Zpl writes. */
public enum SpecialSysbol {
    REGISTERED("A"),
    COPYRIGHT("B"),
    TRADEMARK("C"),
    UL("D"),
    CSA("E");

    private final String code;

    SpecialSysbol(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
