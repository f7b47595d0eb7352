package com.prideza.sdk2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.oned.Code128Reader
import com.obvenex.app.stubs.StubTcpPrinter
import com.prideza.jzint.JzInt
import com.prideza.jzint.JzintSymbol
import com.prideza.sdk2.command.Tspl
import com.prideza.sdk2.command.Zpl
import com.prideza.sdk2.command.zpl.Rotation
import com.prideza.sdk2.model.Instruction
import com.prideza.sdk2.model.PaperType
import com.prideza.sdk2.model.WifiPrinterDevice
import java.nio.charset.Charset
import java.util.zip.Inflater
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkPrintTest {
    private val peer = StubTcpPrinter()
    private val events = ConnectionEvents()
    private lateinit var printer: Printer

    @Before
    fun connect() {
        startPrinterProvider()
        printer = events.connect(WifiPrinterDevice().apply { ip = "127.0.0.1"; port = peer.port; setName("stub") })
    }

    @After
    fun release() {
        events.release()
        peer.close()
    }

    /** A white label of w x h dots with a black block at x 80-159, y 40-79. */
    private fun label(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        for (y in 40 until 80) for (x in 80 until 160) setPixel(x, y, Color.BLACK)
    }

    /** Checks one bit a dot, `black` the bit value of a printed dot, against the label's block. */
    private fun assertBlock(raster: ByteArray, w: Int, h: Int, black: Int) {
        assertEquals(w / 8 * h, raster.size)
        for (y in 0 until h) for (x in 0 until w) {
            val bit = (raster[y * w / 8 + x / 8].toInt() shr (7 - x % 8)) and 1
            assertEquals("dot $x,$y", x in 80 until 160 && y in 40 until 80, bit == black)
        }
    }

    private fun send(instruction: Instruction, config: PrinterConfig.() -> Unit = {}): ByteArray {
        peer.clear()
        val sent = printer.print(label(320, 240), 128, PrinterConfig().apply { setInstruction(instruction); config() })!!
        awaitSdk { peer.bytes().size == sent.size }
        assertArrayEquals(sent, peer.bytes())
        return sent
    }

    private fun inflate(data: ByteArray, from: Int): Pair<ByteArray, Int> {
        val inflater = Inflater().apply { setInput(data, from, data.size - from) }
        val out = ByteArray(1 shl 16)
        val n = inflater.inflate(out)
        return out.copyOf(n) to data.size - inflater.remaining
    }

    @Test
    fun aBitmapLabelIsPrintedInEachInstructionSet() {
        // TSPL: its command words are emptied literals, so the job is the bitmap's raster (0 = dot).
        val tspl = send(Instruction.TSC)
        assertEquals("\r\n", String(tspl.copyOfRange(tspl.size - 2, tspl.size)))
        assertBlock(tspl.copyOf(tspl.size - 2), 320, 240, 0)

        val zpl = String(send(Instruction.ZPL), Charsets.ISO_8859_1)
        assertTrue(zpl, zpl.startsWith("^XA^CD,") && zpl.endsWith("^PQ1,0,0,N^XZ") && "~TA020" in zpl)
        val gf = Regex("\\^GFA,(\\d+),(\\d+),40,([0-9A-F]+)\\^FS").find(zpl)!!.groupValues
        assertEquals(listOf("19200", "9600"), gf.subList(1, 3))
        assertBlock(gf[3].chunked(2).map { it.toInt(16).toByte() }.toByteArray(), 320, 240, 1)

        val cpcl = String(send(Instruction.CPCL), Charsets.ISO_8859_1)
        assertTrue(cpcl, cpcl.startsWith("\r\n! 0 200 200 240 1\r\nPAGE-WIDTH 320\r\n") && cpcl.endsWith("PRINT\r\n"))
        val eg = Regex("EG 40 240 0 0 ([0-9A-F]+)\r\n").find(cpcl)!!.groupValues[1]
        assertBlock(eg.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), 320, 240, 1)

        // Compressed: ZPL as Z64 (zlib + Base64 + CRC), TSPL as zlib strips in order.
        val z64 = String(send(Instruction.ZPL) { isCompressBitmap = true }, Charsets.ISO_8859_1)
        val armor = Regex(":Z64:([A-Za-z0-9+/=]+):([0-9A-F]{4})").find(z64)!!.groupValues
        val zlib = java.util.Base64.getDecoder().decode(armor[1])
        assertEquals(String.format("%04X", Z64Armor.crc16(armor[1].toByteArray(), 0, armor[1].length).toInt() and 0xFFFF), armor[2])
        assertBlock(inflate(zlib, 0).first, 320, 240, 1)

        peer.clear()
        val tall = label(320, 1200) // 150 mm: three strips of at most 460 rows
        val sent = printer.print(tall, 128, PrinterConfig().apply {
            labelHeight = 150; isCompressBitmap = true; paperType = PaperType.PAPER_TYPE_INTERVAL
        })!!
        var at = 0
        val rows = java.io.ByteArrayOutputStream()
        while (at < sent.size) {
            val (strip, end) = inflate(sent, at)
            rows.write(strip)
            assertEquals("\r\n", String(sent, end, 2))
            at = end + 2
        }
        assertBlock(rows.toByteArray(), 320, 1200, 1)
        awaitSdk { peer.bytes().size == sent.size }

        // ESC: the ESC/POS builder's charset is an emptied literal, so no ESC job can be built.
        peer.clear()
        assertTrue(runCatching { printer.print(label(320, 240), 128, PrinterConfig().apply { instruction = Instruction.ESC }) }
            .exceptionOrNull() is LinkageError)
        assertEquals(0, peer.bytes().size)
    }

    @Test
    fun buildersAndImageHelpersWorkOnTheirInput() {
        val zpl = Zpl().addBarcodeEAN13(Rotation.ROTATE_0, 100, true, false, "590123412345")
        assertEquals("^BEN,100,Y,N^FD590123412345^FS", String(zpl.bytes, Charsets.ISO_8859_1))
        // A solid line is as thick as its shorter side: 2 dots, not a 100-dot block.
        assertEquals("^GB2,100,2,B,0^FS", String(Zpl().addLine(2, 100).bytes, Charsets.ISO_8859_1))

        val symbol = JzintSymbol().apply { symbology = 20; scale = 2f }
        val barcode = JzInt.create(symbol, "LP-12345")!!
        val pixels = IntArray(barcode.width * barcode.height)
        barcode.getPixels(pixels, 0, barcode.width, 0, 0, barcode.width, barcode.height)
        for (i in pixels.indices) if (pixels[i] == 0) pixels[i] = Color.WHITE // white comes back transparent
        val read = Code128Reader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(barcode.width, barcode.height, pixels))))
        assertEquals("LP-12345", read.text)

        // A row narrower than its bytes keeps its dots left-aligned: 10 dots, the last one black.
        val narrow = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE); setPixel(9, 0, Color.BLACK) }
        assertArrayEquals(byteArrayOf(0, 0x40), BitmapUtils.toRasterBytes(narrow, false))
        // Dithering: white beside mid grey stays white (the diffused error doesn't wrap round).
        val edge = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (y in 0 until 16) for (x in 0 until 8) setPixel(x, y, Color.rgb(127, 127, 127))
        }
        assertTrue(BitmapUtils.toRasterBytes(edge, true).filterIndexed { i, _ -> i % 2 == 1 }.all { it.toInt() == 0 })

        // Tspl's stored BMP reads back as the picture: black on top, white below.
        val picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (y in 0 until 8) for (x in 0 until 16) setPixel(x, y, Color.BLACK)
        }
        val stored = Tspl().apply { addDownloadBMP(picture, "P", 16) }.bytes
        val at = String(stored, Charsets.ISO_8859_1).indexOf("BM")
        val bmp = BitmapFactory.decodeByteArray(stored, at, stored.size - at)
        assertEquals(listOf(Color.BLACK, Color.WHITE), listOf(bmp.getPixel(3, 2), bmp.getPixel(3, 13)))

        val raw = ByteArray(3000) { (it % 7).toByte() }
        assertArrayEquals(raw, inflate(ZlibCompressor.compress(raw), 0).first)

        // Lam + alef merge into one ligature; the text comes out in visual order, no padding.
        val cp864 = Charset.forName("IBM864")
        assertArrayEquals("\uFEE1\uFEFB".toByteArray(cp864), ArabicShaper.encodeCp864("\u0644\u0627\u0645"))
    }
}
