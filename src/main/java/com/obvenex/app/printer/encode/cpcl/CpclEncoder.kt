package com.obvenex.app.printer.encode.cpcl

import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.PrintJob

/**
 * PrintEncoder implementation for CPCL.
 * Delegates to the native CPCL builder for on-device output.
 */
class CpclEncoder(
    private val dotsPerMm: Float = 8f,
) : PrintEncoder {

    override val language = PrinterLanguage.Cpcl
    override val capabilities = EncoderCapabilities.CPCL

    private val builder = NativeCpclBuilder(dotsPerMm)

    override fun encode(job: PrintJob): ByteArray = builder.build(job)
}
