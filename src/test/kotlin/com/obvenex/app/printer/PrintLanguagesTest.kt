/*
 * Encodes one small label and a 16 by 8 half-black image through PrintPipeline in each printer
 * language and checks the bytes each language produces. Output is read as ISO-8859-1, so each byte
 * maps to one character and binary bodies survive a regex search. Image bodies are decoded back
 * with hex, unRle, unPcx or Inflater, then turned by rows into '#' and '.' strings that must equal
 * expected. Further cases check the rasteriser and that elements a language cannot draw arrive as
 * image dots. TsplCompressedBitmap.connectedPrinterName is shared state, so the test sets it back
 * to null after use.
 */
package com.obvenex.app.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.printer.ir.LineStyle
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.render.BitmapCommandRasterizer
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.editor.LabelElement
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Labels and images encoded in each print language, and the codecs the encoders rest on. */
@RunWith(RobolectricTestRunner::class)
class PrintLanguagesTest {
    /**
     * The Robolectric context that every PrintPipeline in these tests is built on.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A text and a Code 128 barcode: the label that pipeline encodes in each language.
     */
    private val label = listOf(
        LabelElement.Text(xMm = 1f, yMm = 1f, text = "Hi"),
        LabelElement.Barcode(xMm = 1f, yMm = 10f, widthMm = 25f, heightMm = 6f, data = "12345", symbology = BarcodeKind.Code128),
    )

    /** 16 x 8 dots: the left 8 columns black, the right 8 white. */
    private fun halfBlack(): Bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        for (y in 0 until 8) for (x in 0 until 8) setPixel(x, y, Color.BLACK)
    }

    /**
     * A 30 by 20 mm label; at 8 dots per mm this is 240 by 160 dots, the sizes the ZPL, CPCL and
     * raster checks expect.
     */
    private fun settings(language: PrinterLanguage, compressed: Boolean = false) = PrinterSettings(
        labelWidthMm = 30, labelHeightMm = 20, gapMm = 3, darkness = 11, speedMmSec = 101.6f,
        printLanguage = language, useCompressedBitmap = compressed,
    )

    /**
     * Builds the shared label with the same values as settings() and 2 copies, which show up as
     * PRINT 2,1 and ^PQ2.
     */
    private fun pipeline(language: PrinterLanguage) =
        String(PrintPipeline(context, language, 8f).buildJob(label, 30, 20, false, 3, 11, 101.6f, 2), Charsets.ISO_8859_1)

    /**
     * ISO-8859-1 maps each byte to one char, so string offsets match byte offsets.
     */
    private fun ascii(bytes: ByteArray) = String(bytes, Charsets.ISO_8859_1)

    /** Rows of a 1-bit image, 1 = black, as strings of '#' and '.'. */
    private fun rows(data: ByteArray, widthBytes: Int, height: Int, oneIsBlack: Boolean = true, width: Int = 16) =
        (0 until height).map { y ->
            (0 until width).joinToString("") { x ->
                val bit = (data[y * widthBytes + x / 8].toInt() shr (7 - x % 8)) and 1
                // Bits are taken most significant first, so bit 7 of a byte is its leftmost dot;
                // oneIsBlack false is for bodies in which a 0 bit prints, such as the PCX one.
                if ((bit == 1) == oneIsBlack) "#" else "."
            }
        }

    /**
     * The image every decoder must give back: 8 rows, each of 8 black dots and then 8 white.
     */
    private val expected = List(8) { "########........" }

    @Test
    fun tsplCarriesSettingsTextAndBarcode() {
        val tspl = pipeline(PrinterLanguage.TSPL)
        // The settings block must come first and in this order; 101.6 mm/s is 4 inches per second,
        // written as SPEED 4.
        assertTrue(tspl, tspl.startsWith("SIZE 30 mm, 20 mm\r\nGAP 3 mm, 0\r\nDIRECTION 1\r\nDENSITY 11\r\nSPEED 4\r\n"))
        assertTrue(tspl, Regex("TEXT \\d+,\\d+,.*\"Hi\"").containsMatchIn(tspl))
        assertTrue(tspl, Regex("BARCODE \\d+,\\d+,\"128\".*\"12345\"").containsMatchIn(tspl))
        assertTrue(tspl, tspl.endsWith("PRINT 2,1\r\n"))
        // An image in the TSPL language is BitmapToTspl's job, byte for byte.
        val image = halfBlack()
        assertArrayEquals(BitmapToTspl.buildJob(image, settings(PrinterLanguage.TSPL), 2), PrintPipeline.encodeBitmap(image, settings(PrinterLanguage.TSPL), 2))
    }

    @Test
    fun zplCarriesSettingsTextBarcodeAndImageDots() {
        val zpl = pipeline(PrinterLanguage.ZPL)
        // ^PW240 and ^LL160 are the 30 by 20 mm label in dots, and ^PR4,4 is the same 4 inches per
        // second.
        for (part in listOf("^XA", "^PW240", "^LL160", "^MD11", "^PR4,4", "^FDHi", "^FD12345", "^PQ2,0,0,N", "^XZ")) {
            assertTrue(part, zpl.contains(part))
        }
        val job = ascii(PrintPipeline.encodeBitmap(halfBlack(), settings(PrinterLanguage.ZPL), 1))
        // The first three fields are the total bytes, the field's bytes and the bytes per row: 2
        // bytes a row for 16 dots, over 8 rows.
        val gfa = Regex("\\^GFA,(\\d+),(\\d+),(\\d+),([0-9A-F]+)").find(job)!!
        assertEquals(listOf("16", "16", "2"), gfa.groupValues.subList(1, 4))
        assertEquals(expected, rows(hex(gfa.groupValues[4]), 2, 8))

        // With compressed bitmaps the same dots arrive run-length encoded.
        val packed = ascii(PrintPipeline.encodeBitmap(halfBlack(), settings(PrinterLanguage.ZPL, compressed = true), 1))
        // The compressed body is no longer plain hex, so it is taken up to the carriage return.
        val rle = Regex("\\^GFA,16,16,2,([^\\r]+)\\r").find(packed)!!.groupValues[1]
        // Compression must actually shorten the body.
        assertTrue(rle.length < gfa.groupValues[4].length)
        assertEquals(expected, rows(hex(unRle(rle, 2)), 2, 8))
    }

    @Test
    fun escPosCpclAndRasterCarryTheImageDotsAndSize() {
        val esc = PrintPipeline.encodeBitmap(halfBlack(), settings(PrinterLanguage.EscPos), 1)
        // GS v 0 (1D 76 30), then mode 0, a width of 2 bytes and a height of 8 rows as
        // little-endian pairs, followed by 16 bytes of dots.
        val at = ascii(esc).indexOf("\u001Dv0")
        assertArrayEquals(byteArrayOf(0x1D, 0x76, 0x30, 0, 2, 0, 8, 0), esc.copyOfRange(at, at + 8))
        assertEquals(expected, rows(esc.copyOfRange(at + 8, at + 24), 2, 8))

        val cpcl = ascii(PrintPipeline.encodeBitmap(halfBlack(), settings(PrinterLanguage.Cpcl), 3))
        // The header ends with the height of 160 and 3 copies, followed by the page width in dots.
        assertTrue(cpcl, cpcl.contains("160 3\r\nPAGE-WIDTH 240\r\n"))
        // EG takes the width in bytes, the height in rows, then x and y, followed by the hex dots.
        val eg = Regex("\r\nEG 2 8 0 0 ([0-9A-F]+)\r\n").find(cpcl)!!
        assertEquals(expected, rows(hex(eg.groupValues[1]), 2, 8))
        assertTrue(cpcl.endsWith("FORM\r\nPRINT\r\n"))

        val raster = PrintPipeline.encodeBitmap(halfBlack(), settings(PrinterLanguage.Raster), 2)
        // The header is PBLR, then width 240, height 160 and 2 copies as little-endian 16-bit
        // values. The dots start at byte 10 with 30 bytes (240 dots) a row, and rows reads the
        // first 16 dots of 8 rows.
        assertEquals("PBLR", ascii(raster.copyOfRange(0, 4)))
        assertArrayEquals(byteArrayOf(240.toByte(), 0, 160.toByte(), 0, 2, 0), raster.copyOfRange(4, 10))
        assertEquals(expected, rows(raster.copyOfRange(10, raster.size), 30, 8))
    }

    @Test
    fun turnedElementsQrCodesAndCountedBarcodesInCpclZplAndEscPos() {
        val turned = listOf(
            LabelElement.Text(xMm = 1f, yMm = 1f, text = "Hi", rotation = 180),
            LabelElement.Text(xMm = 1f, yMm = 5f, text = "Up", rotation = 270),
            LabelElement.Barcode(xMm = 1f, yMm = 10f, data = "12345", symbology = BarcodeKind.Code128, rotation = 270),
            LabelElement.QrCode(xMm = 1f, yMm = 1f, data = "Q1"),
        )
        // Each turned element must appear as CPCL's own rotated command: TEXT180, TEXT270,
        // VBARCODE, and the QR block.
        val cpcl = ascii(PrintPipeline(context, PrinterLanguage.Cpcl, 8f).buildJob(turned, 30, 20))
        for (part in listOf("\r\nTEXT180 ", "\r\nTEXT270 ", "\r\nVBARCODE 128 ", "\r\nBARCODE QR 8 8 M 2 U 2\r\nMA,Q1\r\nENDQR\r\n")) {
            assertTrue(cpcl, cpcl.contains(part))
        }
        // In ZPL, the barcode turned by 270 comes out as ^BC with orientation B.
        assertTrue(ascii(PrintPipeline(context, PrinterLanguage.ZPL, 8f).buildJob(turned, 30, 20)).contains("^BCB,"))
        // ESC/POS GS k m 0x41-0x46 takes the data's length before the data.
        val ean = listOf(LabelElement.Barcode(data = "5901234123457", symbology = BarcodeKind.Ean13))
        val esc = ascii(PrintPipeline(context, PrinterLanguage.EscPos, 8f).buildJob(ean, 30, 20))
        // 0x43 selects EAN-13 in the form that takes a length byte, and 0x0D is 13, the length of
        // the data.
        assertTrue(esc.contains("\u001Dk\u0043\u000D5901234123457"))
    }

    @Test
    fun theRasteriserKeepsAlignmentUnderlineAndLineStyle() {
        val rasterizer = BitmapCommandRasterizer(8f)
        // Lists the x columns that hold any dark pixel, so size is the inked width and first and
        // last give its extent.
        fun inked(cmd: PrintCommand) = rasterizer.rasterize(cmd).bitmap.let { b ->
            (0 until b.width).filter { x -> (0 until b.height).any { y -> Color.red(b.getPixel(x, y)) < 128 } }
        }
        // A centred "I" in a 160-dot box sits about its middle; underlined text inks its gap too.
        val text = PrintCommand.Text(0f, 0f, content = "I", fontSizePt = 12, horizontalAlign = HorizontalAlign.Center, widthMm = 20f, heightMm = 5f)
        val ink = inked(text)
        // The 20 mm box is 160 dots, so a centred glyph lies around x 80.
        assertTrue(ink.toString(), ink.first() > 70 && ink.last() < 90)
        val words = text.copy(content = "a   b", horizontalAlign = HorizontalAlign.Left)
        // Underline inks the spaces between a and b, adding more than 10 columns.
        assertTrue(inked(words.copy(underline = true)).size > inked(words).size + 10)
        // A dashed line leaves gaps along its length; a solid one none.
        val line = PrintCommand.Line(0f, 0f, x2Mm = 20f, y2Mm = 0f, thicknessMm = 0.5f)
        // 20 mm at 8 dots per mm is 160 columns, and every one of them is inked.
        assertEquals(160, inked(line).size)
        // Dashed leaves between 21 and 120 of the 160 columns white.
        assertTrue(inked(line.copy(style = LineStyle.Dashed)).size in 40 until 140)
    }

    @Test
    fun capabilityAdapterRasterisesWhatTheEncoderCannotDraw() {
        // Raster draws only images: the text and barcode arrive as rasterised dots.
        val raster = PrintPipeline(context, PrinterLanguage.Raster, 8f).buildJob(label, 30, 20)
        // Skips the 10-byte raster header.
        val dots = raster.copyOfRange(10, raster.size)
        // Rows 80 to 127, 30 bytes each, are the barcode's band: it starts at y 10 mm (80 dots)
        // and is 6 mm (48 dots) tall.
        val barcodeRows = dots.copyOfRange(30 * 80, 30 * 128)
        // Rows 0 to 63 cover the text placed at 1 mm, and some of them must be inked.
        assertTrue(dots.copyOfRange(0, 30 * 64).any { it != 0.toByte() })
        assertTrue(barcodeRows.any { it != 0.toByte() })
        // TSPL has no ellipse: it becomes a BITMAP; its rectangles stay BOX commands.
        val shapes = listOf(
            LabelElement.Shape(kind = com.obvenex.app.ui.editor.ShapeKind.Circle, widthMm = 5f, heightMm = 5f),
            LabelElement.Shape(kind = com.obvenex.app.ui.editor.ShapeKind.Rectangle, widthMm = 5f, heightMm = 5f),
        )
        val tspl = ascii(PrintPipeline(context, PrinterLanguage.TSPL, 8f).buildJob(shapes, 30, 20))
        // Exactly one BITMAP, so only the circle was rasterised.
        assertEquals(1, Regex("BITMAP ").findAll(tspl).count())
        assertTrue(tspl, tspl.contains("BOX "))
    }

    @Test
    fun tsplCompressedBodiesRoundTrip() {
        val image = halfBlack()
        // zlib (BITMAP mode 3) strips inflate back to the dots.
        TsplCompressedBitmap.connectedPrinterName = null
        val zlib = BitmapToTspl.buildJob(image, settings(PrinterLanguage.TSPL, compressed = true))
        // The header gives x, y, 2 bytes wide, 8 rows and mode 3, then the compressed length,
        // which bounds the inflater's input.
        val head = Regex("BITMAP (\\d+),(\\d+),2,8,3,(\\d+),").find(ascii(zlib))!!
        val start = head.range.last + 1
        val inflater = Inflater().apply { setInput(zlib, start, head.groupValues[3].toInt()) }
        // The inflated body must be exactly 16 bytes, 2 per row.
        val raw = ByteArray(16).also { assertEquals(16, inflater.inflate(it)) }
        assertEquals(expected, rows(raw, 2, 8))

        // A printer without zlib BITMAP gets PCX, run-length encoded, 0 bits printing.
        TsplCompressedBitmap.connectedPrinterName = "Y468"
        // The name set above makes the encoder pick PCX; it is reset on the next line so later
        // jobs see null again.
        val pcxJob = BitmapToTspl.buildJob(image, settings(PrinterLanguage.TSPL, compressed = true))
        TsplCompressedBitmap.connectedPrinterName = null
        val download = Regex("DOWNLOAD \"P.PCX\",(\\d+),").find(ascii(pcxJob))!!
        // DOWNLOAD gives the file length, and the PCX file is exactly that many bytes after the
        // comma.
        val pcx = pcxJob.copyOfRange(download.range.last + 1, download.range.last + 1 + download.groupValues[1].toInt())
        assertEquals(2, pcx[66].toInt()) // bytes per line
        // A PCX file has a 128-byte header before the image data.
        assertEquals(expected, rows(unPcx(pcx.copyOfRange(128, pcx.size)), 2, 8, oneIsBlack = false))
    }

    /**
     * Each byte is two hex digits.
     */
    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /** ZPL ASCII compression: G..Y repeat 1..19, g..z repeat 20..400, ',' zeros and '!' ones to the row end, ':' the row before. */
    private fun unRle(data: String, widthBytes: Int): String {
        // Each byte is two hex characters, so a row is widthBytes * 2 characters long.
        val rowLen = widthBytes * 2
        val out = StringBuilder()
        var row = StringBuilder()
        var prev = ""
        var count = 0
        // Closes a non-empty row and keeps it as prev for ':'.
        fun endRow() { if (row.isNotEmpty()) { out.append(row); prev = row.toString(); row = StringBuilder() } }
        for (c in data) {
            when (c) {
                in 'G'..'Y' -> count += c - 'F'
                in 'g'..'z' -> count += (c - 'f') * 20
                ',' -> { while (row.length < rowLen) row.append('0'); endRow() }
                '!' -> { while (row.length < rowLen) row.append('F'); endRow() }
                ':' -> { out.append(prev) }
                else -> { repeat(maxOf(count, 1)) { row.append(c) }; count = 0; if (row.length >= rowLen) endRow() }
            }
        }
        // Flushes a last row that ended neither on a ',' or '!' nor at full length.
        endRow()
        return out.toString()
    }

    /**
     * PCX run-length: a byte with both top bits set holds, in its low 6 bits, a count for the byte
     * after it; any other byte is copied as it is.
     */
    private fun unPcx(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < data.size) {
            val b = data[i++].toInt() and 0xFF
            // The i++ after repeat steps past the data byte that was repeated.
            if (b and 0xC0 == 0xC0) repeat(b and 0x3F) { out.write(data[i].toInt()) }.also { i++ } else out.write(b)
        }
        return out.toByteArray()
    }
}
