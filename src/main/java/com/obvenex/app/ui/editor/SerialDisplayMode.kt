package com.obvenex.app.ui.editor

/**
 * Display mode for the serial-number element. Offers three rendering
 * layouts so the label designer can choose how prominent the barcode is
 * relative to the digits inside the same element.
 */
enum class SerialDisplayMode {
    /** 纯文字模式：只显示数字 */
    TextOnly,
    /** 文字+条形码 */
    TextAndBarcode,
    /** 仅条形码模式 */
    BarcodeOnly,
}
