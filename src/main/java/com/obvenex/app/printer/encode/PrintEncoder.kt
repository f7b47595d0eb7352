/*
 * Contract for turning a PrintJob into the byte stream for one printer language, along with that
 * language's capabilities; encode may throw IOException.
 */
package com.obvenex.app.printer.encode

import com.obvenex.app.printer.ir.PrintJob
import java.io.IOException

interface PrintEncoder {
    val language: PrinterLanguage
    val capabilities: EncoderCapabilities

    /** Encode [job] into wire bytes. */
    @Throws(IOException::class)
    fun encode(job: PrintJob): ByteArray
}
