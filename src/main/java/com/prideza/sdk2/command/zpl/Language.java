package com.prideza.sdk2.command.zpl;

/** ^CI character set; toString gives the field text Zpl writes. */
public enum Language {
    USA1("0"),
    USA2("1"),
    UK("2"),
    GERMANY("6"),
    FRANCE("7"),
    ISO_8859_1("27"),
    UTF_8("28"),
    UTF_16_BE("29"),
    UTF_16_LE("30");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
