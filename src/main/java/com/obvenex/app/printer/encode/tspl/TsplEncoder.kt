/*
 * Exposes TSPL output through PrintEncoder by passing each job to a single NativeTsplBuilder
 * created with the same dots per millimetre.
 */
package com.obvenex.app.printer.encode.tspl

import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.PrintJob

/**
 * TSPL encoder. Emits TSPL commands natively from the IR (see
 * [NativeTsplBuilder]).
 */
class TsplEncoder(
    private val dotsPerMm: Float = 8f,
) : PrintEncoder {

    override val language = PrinterLanguage.TSPL
    override val capabilities: EncoderCapabilities = EncoderCapabilities.TSPL

    /**
     * One builder is reused for every encode, and each build resets its label-size fields.
     */
    private val builder = NativeTsplBuilder(dotsPerMm)

    override fun encode(job: PrintJob): ByteArray = builder.build(job)
}
