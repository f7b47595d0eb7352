/*
 * Lists printer languages, each with a display label.
 */
package com.obvenex.app.printer.encode

enum class PrinterLanguage(val label: String) { TSPL("TSPL"), ZPL("ZPL"), EscPos("ESC/POS"), Cpcl("CPCL"), Raster("Raster") }
