/*
 * Command languages a printer may use, each with a display label and a compatibility note;
 * fromName matches the exact constant name, so null, "tspl" or "ESC/POS" all give TSPL.
 */
package com.obvenex.app.data

enum class PrinterLanguage(val display: String, val description: String) {
    TSPL("TSPL",        "Prideza, TSC, Godex, most generic label printers"),
    ZPL("ZPL",          "Zebra industrial / desktop printers"),
    ESC_POS("ESC/POS",  "Receipt printers (Epson, Star, Bixolon receipts)"),
    CPCL("CPCL",        "Citizen, Zebra mobile printers");

    companion object {
        fun fromName(name: String?): PrinterLanguage =
            entries.find { it.name == name } ?: TSPL
    }
}
