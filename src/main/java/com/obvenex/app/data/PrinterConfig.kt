package com.obvenex.app.data

/**
 * Printer configuration.
 */
data class PrinterConfig(
    val language: PrinterLanguage = PrinterLanguage.TSPL,
    val labelWidthMm: Float       = 50f,
    val labelHeightMm: Float      = 30f,
    val gapMm: Float              = 2f,
    val darkness: Int             = 8,
    val speed: Int                = 4,
    val dpi: Int                  = 203,
    /** Preferred length unit. */
    val unit: LengthUnit          = LengthUnit.Millimetre
)
