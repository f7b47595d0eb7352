/*
 * Turns label editor elements, or a finished label bitmap, into the byte stream of one printer
 * language. buildJob translates the elements into PrintCommand values and passes them through a
 * CapabilityAdapter built from the encoder's capabilities and a rasterizer. It then wraps them in
 * a PrintJob with the label size and print settings and encodes that job. The encoder, rasterizer
 * and adapter are built once from the constructor's language and dot density, so an instance
 * serves a single language. The companion picks encoders and capability sets by language and
 * encodes standalone bitmaps, with TSPL handled separately by BitmapToTspl.
 */
package com.obvenex.app.printer

import android.content.Context
import android.graphics.Bitmap
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.printer.encode.CapabilityAdapter
import com.obvenex.app.printer.encode.EncoderCapabilities
import com.obvenex.app.printer.encode.PrintEncoder
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.encode.tspl.TsplEncoder
import com.obvenex.app.printer.ir.PrintCommand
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
     * Declared before adapter because Kotlin initializes properties in order, and the adapter
     * reads this encoder's capabilities.
     */
    private val encoder: PrintEncoder = encoderFor(language, dotsPerMm)
    /**
     * Uses the same dot density as the encoder.
     */
    private val rasterizer = BitmapCommandRasterizer(dotsPerMm)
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
        // With an extended store, the extended translator handles the elements and also receives
        // the dot density; otherwise the plain translator is used.
        val raw = if (extendedStore != null) {
            ExtendedElementTranslator(context, extendedStore, dotsPerMm).translateAll(elements)
        } else {
            ElementTranslator(context).translateAll(elements)
        }
        // The command list the encoder receives is the adapter's output, not the raw translation.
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
        return encoder.encode(job)
    }

    companion object {
        /**
         * compressBitmaps is only passed to the ZPL encoder; the other languages ignore it.
         */
        fun encoderFor(language: PrinterLanguage, dotsPerMm: Float, compressBitmaps: Boolean = false): PrintEncoder = when (language) {
            PrinterLanguage.TSPL -> TsplEncoder(dotsPerMm)
            PrinterLanguage.ZPL -> com.obvenex.app.printer.encode.zpl.ZplEncoder(dotsPerMm, compressBitmaps)
            PrinterLanguage.EscPos -> com.obvenex.app.printer.encode.escpos.EscPosEncoder(dotsPerMm)
            PrinterLanguage.Cpcl -> com.obvenex.app.printer.encode.cpcl.CpclEncoder(dotsPerMm)
            PrinterLanguage.Raster -> com.obvenex.app.printer.encode.raster.RasterEncoder(dotsPerMm)
        }

        /**
         * A label image (already fitted to the label) as one job in the print language of
         * [settings]: TSPL through [BitmapToTspl], the other languages through their encoders,
         * each with the label size, gap, darkness, speed, copies and compressed-bitmap choice of
         * the settings.
         */
        fun encodeBitmap(bitmap: Bitmap, settings: PrinterSettings, copies: Int, useDithering: Boolean = true): ByteArray {
            val language = settings.printLanguage
            // TSPL returns early with BitmapToTspl. useDithering is only used on this path, and
            // isCircle keeps its PrintJob default on both paths.
            if (language == PrinterLanguage.TSPL) return BitmapToTspl.buildJob(bitmap, settings, copies, useDithering)
            val dotsPerMm = settings.dotsPerMm
            // The single image starts at the origin, and its size in mm is pixels divided by dots
            // per mm. For example, a 384-pixel-wide bitmap at 8 dots/mm is 48 mm wide.
            val job = PrintJob(
                widthMm = settings.labelWidthMm,
                heightMm = settings.labelHeightMm,
                gapMm = settings.gapMm,
                darkness = settings.darkness,
                speedMmSec = settings.speedMmSec,
                copies = copies,
                commands = listOf(
                    PrintCommand.Image(
                        xMm = 0f, yMm = 0f, bitmap = bitmap,
                        widthMm = bitmap.width / dotsPerMm, heightMm = bitmap.height / dotsPerMm,
                    )
                ),
            )
            // A new encoder is built on each call, carrying the settings' compressed-bitmap flag,
            // which only ZPL uses.
            return encoderFor(language, dotsPerMm, settings.useCompressedBitmap).encode(job)
        }

        /**
         * Returns the fixed capability set for a language without building an encoder.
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
