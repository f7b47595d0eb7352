package com.obvenex.app.ui.editor2

/**
 * Logical identifiers for each palette tile: Text, Barcode, QR, Serial,
 * Date, Shape, Line, Excel, Sticker, Album, Border, Table.
 */
enum class PaletteTile {
    /**
     * Order of constants follows the palette listing in the comment above; ordinal-based code
     * would shift if reordered.
     */
    Text,
    Barcode,
    QrCode,
    Serial,
    Date,
    Shape,
    Line,
    Excel,
    Sticker,
    Album,
    Border,
    Table,
}
