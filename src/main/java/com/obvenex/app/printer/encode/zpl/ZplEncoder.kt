/*
 * Exposes the ZPL language and capabilities through the PrintEncoder interface and passes each
 * encode call to a NativeZplBuilder made once from the constructor's dots-per-mm and bitmap
 * compression settings.
 */
package com.obvenex.app.printer.encode.zpl

import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.PrintJob

/**
 * ZPL IR 编码器。
 *
 * 使用原生构建器直接从 IR 生成 ZPL 字节码（含 ^GFA 位图内联数据）。
 */
class ZplEncoder(dotsPerMm: Float = 8f, compressBitmaps: Boolean = false) : PrintEncoder {

    override val language: PrinterLanguage = PrinterLanguage.ZPL

    private val nativeBuilder = NativeZplBuilder(dotsPerMm, compressBitmaps)

    override fun encode(job: PrintJob): ByteArray = nativeBuilder.build(job)

    // ── Capabilities ──

    override val capabilities: EncoderCapabilities = EncoderCapabilities.ZPL
}
