package com.obvenex.app.printer.encode.escpos

import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.PrintJob

/**
 * PrintEncoder implementation for ESC/POS.
 *
 * Supported IR commands: Text, Barcode1D, Code2D (QR), Image (not Line/Rectangle/Ellipse).
 */
class EscPosEncoder(
    private val dotsPerMm: Float = 8f,
) : PrintEncoder {

    override val language = PrinterLanguage.EscPos
    override val capabilities = EncoderCapabilities.ESC_POS

    private val builder = NativeEscPosBuilder(dotsPerMm)

    override fun encode(job: PrintJob): ByteArray = builder.build(job)
}
