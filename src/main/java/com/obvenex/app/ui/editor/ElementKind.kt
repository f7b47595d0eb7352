/*
 * Enumerates twelve element kinds, from text and codes to tables and albums.
 */
package com.obvenex.app.ui.editor

enum class ElementKind {
    Text, Barcode, QrCode, Image, Line, Shape, Border, Serial, Date, Sticker, Table, Album
}
