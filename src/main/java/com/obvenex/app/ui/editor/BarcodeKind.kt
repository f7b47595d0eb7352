/*
 * Enumerates seven barcode formats: Code128, Code39, the EAN and UPC variants, and ITF.
 */
package com.obvenex.app.ui.editor

enum class BarcodeKind {
    Code128, Code39, Ean13, Ean8, UpcA, UpcE, ITF
}
