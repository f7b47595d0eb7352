package com.obvenex.app.printer

import android.content.Context
import com.obvenex.app.printer.encode.CapabilityAdapter
import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.encode.tspl.TsplEncoder
import com.obvenex.app.printer.ir.PrintJob
import com.obvenex.app.printer.render.BitmapCommandRasterizer
import com.obvenex.app.printer.translate.ElementTranslator
import com.obvenex.app.printer.translate.ExtendedElementTranslator
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore

/**
 * The universal print pipeline: LabelElement -> PrintCommand -> CapabilityAdapter -> encoder -> bytes.
 *
 *  - buildJob()      converts + adapts, returns the raw encoded protocol bytes.
 */
class PrintPipeline(
    private val context: Context,
    private val language: PrinterLanguage = PrinterLanguage.TSPL,
    private val dotsPerMm: Float = 8F,
    private val extendedStore: ExtendedElementStore? = null
) {

    /**
     * The encoder is fixed at construction, so changing language or dotsPerMm needs a new
     * pipeline.
     */
    private val encoder: PrintEncoder = encoderFor(language, dotsPerMm)
    private val rasterizer = BitmapCommandRasterizer(dotsPerMm)
    /**
     * The adapter is built from the encoder's own capabilities, so what it rewrites always matches
     * what this encoder accepts; the rasterizer shares the same dotsPerMm.
     */
    private val adapter = CapabilityAdapter(encoder.capabilities, rasterizer)

    /** Build a fully-encoded print job for the configured language. */
    fun buildJob(
        elements: List<LabelElement>,
        widthMm: Int,
        heightMm: Int,
        isCircle: Boolean = false,
        gapMm: Int = 2,
        darkness: Int = 8,
        speedMmSec: Float = 152.4f,
        copies: Int = 1
    ): ByteArray {
        // A non-null extendedStore selects the extended translator, which also takes dotsPerMm;
        // otherwise the plain translator is used.
        val raw = if (extendedStore != null) {
            ExtendedElementTranslator(context, extendedStore, dotsPerMm).translateAll(elements)
        } else {
            ElementTranslator(context).translateAll(elements)
        }
        // Adapt before building the job so the encoder only sees commands its capabilities allow.
        val commands = adapter.adapt(raw)
        val job = PrintJob(
            widthMm = widthMm,
            heightMm = heightMm,
            isCircle = isCircle,
            gapMm = gapMm,
            darkness = darkness,
            speedMmSec = speedMmSec,
            copies = copies,
            commands = commands
        )
        // The job settings are passed through unchanged; any clamping is left to the encoder.
        return encoder.encode(job)
    }

    companion object {
        /**
         * The when is exhaustive over PrinterLanguage, so a new language fails to compile until it
         * gets an encoder here.
         */
        fun encoderFor(language: PrinterLanguage, dotsPerMm: Float): PrintEncoder = when (language) {
            PrinterLanguage.TSPL -> TsplEncoder(dotsPerMm)
            PrinterLanguage.ZPL -> com.obvenex.app.printer.encode.zpl.ZplEncoder(dotsPerMm)
            PrinterLanguage.EscPos -> com.obvenex.app.printer.encode.escpos.EscPosEncoder(dotsPerMm)
            PrinterLanguage.Cpcl -> com.obvenex.app.printer.encode.cpcl.CpclEncoder(dotsPerMm)
            PrinterLanguage.Raster -> com.obvenex.app.printer.encode.raster.RasterEncoder(dotsPerMm)
        }

        /**
         * Returns the same capability sets without building an encoder; it must stay in step with
         * encoderFor.
         */
        fun capabilitiesFor(language: PrinterLanguage): EncoderCapabilities = when (language) {
            PrinterLanguage.TSPL -> EncoderCapabilities.TSPL
            PrinterLanguage.ZPL -> EncoderCapabilities.ZPL
            PrinterLanguage.EscPos -> EncoderCapabilities.ESC_POS
            PrinterLanguage.Cpcl -> EncoderCapabilities.CPCL
            PrinterLanguage.Raster -> EncoderCapabilities.RASTER
        }
    }
}
