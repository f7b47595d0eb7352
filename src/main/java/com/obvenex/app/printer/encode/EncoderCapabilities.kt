/*
 * Holds per-language feature flags and symbology sets that CapabilityAdapter checks to decide what
 * to keep and what to rasterize. Defaults allow text, images, solid lines, plain rectangles and
 * all four rotations, but no barcodes, 2D codes, rounded rectangles or ellipses. The companion
 * presets override only the fields they name.
 */
package com.obvenex.app.printer.encode

import com.obvenex.app.printer.ir.LineStyle
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.model.Code2DType

/** Declarative description of which commands a language can express natively.
 *  Anything not supported is rasterized to an Image by [CapabilityAdapter]. */
data class EncoderCapabilities(
    val supportsText: Boolean = true,
    val supportsBarcode1D: Set<BarcodeKind> = emptySet(),
    val supportsCode2D: Set<Code2DType> = emptySet(),
    val supportsImage: Boolean = true,
    val supportsLine: Boolean = true,
    val supportsLineStyles: Set<LineStyle> = setOf(LineStyle.Solid),
    val supportsRectangle: Boolean = true,
    val supportsRoundedRect: Boolean = false,
    val supportsEllipse: Boolean = false,
    val supportsRotation: Set<Int> = setOf(0, 90, 180, 270),
) {
    companion object {
        /**
         * TSPL, ZPL and CPCL share the same seven 1D symbologies and support QR as their only 2D
         * code.
         */
        val TSPL = EncoderCapabilities(
            supportsBarcode1D = setOf(
                BarcodeKind.Code128, BarcodeKind.Code39, BarcodeKind.Ean13,
                BarcodeKind.Ean8, BarcodeKind.UpcA, BarcodeKind.UpcE, BarcodeKind.ITF,
            ),
            supportsCode2D = setOf(Code2DType.QR_CODE),
        )
        val ZPL = EncoderCapabilities(
            supportsBarcode1D = setOf(
                BarcodeKind.Code128, BarcodeKind.Code39, BarcodeKind.Ean13,
                BarcodeKind.Ean8, BarcodeKind.UpcA, BarcodeKind.UpcE, BarcodeKind.ITF,
            ),
            supportsCode2D = setOf(Code2DType.QR_CODE),
        )
        /**
         * ESC/POS lists four 1D symbologies, so Ean8, UpcE and ITF barcodes get rasterized. Lines
         * and rectangles also become images, and rotation is limited to 0 and 90.
         */
        val ESC_POS = EncoderCapabilities(
            supportsBarcode1D = setOf(
                BarcodeKind.Code128, BarcodeKind.Code39, BarcodeKind.Ean13, BarcodeKind.UpcA,
            ),
            supportsCode2D = setOf(Code2DType.QR_CODE),
            supportsLine = false,
            supportsRectangle = false,
            supportsRotation = setOf(0, 90),
        )
        /**
         * Identical in content to TSPL and ZPL, so data-class equality treats the three presets as
         * equal.
         */
        val CPCL = EncoderCapabilities(
            supportsBarcode1D = setOf(
                BarcodeKind.Code128, BarcodeKind.Code39, BarcodeKind.Ean13,
                BarcodeKind.Ean8, BarcodeKind.UpcA, BarcodeKind.UpcE, BarcodeKind.ITF,
            ),
            supportsCode2D = setOf(Code2DType.QR_CODE),
        )
        /** Pure raster: everything becomes an Image command. */
        val RASTER = EncoderCapabilities(
            supportsText = false,
            supportsBarcode1D = emptySet(),
            supportsCode2D = emptySet(),
            supportsImage = true,
            supportsLine = false,
            supportsRectangle = false,
            supportsEllipse = false,
        )
    }
}
