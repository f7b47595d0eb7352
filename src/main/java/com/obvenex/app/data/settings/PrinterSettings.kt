package com.obvenex.app.data.settings

import com.obvenex.app.printer.encode.PrinterLanguage

/**
 * All user-configurable settings for the Prideza Y468 printer and app preferences.
 *
 * Default values are set for the Prideza Y468.
 *   - Label size : 75 mm W × 125 mm H (portrait)
 *   - Resolution : 8.0 dots/mm
 *   - Gap        : 2 mm
 *   - Speed      : 152.4 mm/sec  (6 in/sec)
 *   - Darkness   : 8
 *   - Language   : TSPL
 *
 * @property printerName         Human-readable printer name.
 * @property printerMacAddress   Bluetooth MAC address; empty means not yet selected.
 * @property labelWidthMm        Default label width in millimetres.
 * @property labelHeightMm       Default label height in millimetres.
 * @property gapMm               Gap between labels in millimetres.
 * @property darkness            Print darkness level.
 * @property speedMmSec          Print speed in millimetres per second.
 * @property printLanguage       Default printer command language.
 * @property appLanguage         Name of the app UI language.
 * @property theme               Colour theme preference.
 * @property dotsPerMm           Printer resolution in dots per millimetre.
 * @property useCompressedBitmap Whether labels are sent as bitmap data.
 */
data class PrinterSettings(
    val printerName: String = "Prideza Y468",
    val printerMacAddress: String = "",
    val labelWidthMm: Int = 75,
    val labelHeightMm: Int = 125,
    val gapMm: Int = 2,
    val darkness: Int = 8,
    val speedMmSec: Float = 152.4f,   // 6 in/sec
    val printLanguage: PrinterLanguage = PrinterLanguage.TSPL,
    val appLanguage: String = "English",
    val theme: String = "System",
    val dotsPerMm: Float = 8.0f,
    val useCompressedBitmap: Boolean = true,
)
