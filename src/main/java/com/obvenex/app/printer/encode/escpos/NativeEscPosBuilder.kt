package com.obvenex.app.printer.encode.escpos

import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.ir.PrintJob
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.model.Code2DType
import java.io.ByteArrayOutputStream

/**
 * ESC/POS builder: translates a [PrintJob] IR into an ESC/POS byte stream.
 *
 * ## What is supported
 * | IR type      | ESC/POS approach                                         |
 * |--------------|----------------------------------------------------------|
 * | Text         | ESC a (align) + ESC ! (font) + text bytes                |
 * | Barcode1D    | GS h (height), GS H (HRI position), GS k (symbology)     |
 * | Code2D (QR)  | QR data bytes                                            |
 * | Code2D (DM)  | Omitted                                                  |
 * | Image        | GS v 0 (raster bit image)                                |
 * | Line         | Skipped                                                  |
 * | Rectangle    | Skipped                                                  |
 * | Ellipse      | Skipped                                                  |
 *
 * Font size mapping: pt values > 18 → double-height+double-width; > 12 → double-height;
 * otherwise normal.
 */
class NativeEscPosBuilder(private val dotsPerMm: Float = 8f) {

    fun build(job: PrintJob): ByteArray {
        val out = ByteArrayOutputStream()

        out.write(byteArrayOf())

        out.write(byteArrayOf())

        job.commands.forEach { writeCommand(out, it) }

        out.write(byteArrayOf())

        out.write(byteArrayOf())

        return out.toByteArray()
    }

    // ── Command dispatch ─────────────────────────────────────────────────────

    private fun writeCommand(out: ByteArrayOutputStream, cmd: PrintCommand) {
        when (cmd) {
            is PrintCommand.Text       -> writeText(out, cmd)
            is PrintCommand.Barcode1D  -> writeBarcode(out, cmd)
            is PrintCommand.Code2D     -> writeQrCode(out, cmd)
            is PrintCommand.Image      -> writeBitmap(out, cmd)
            else                       -> { /* vector shapes — not supported by ESC/POS */ }
        }
    }

    // ── Text ─────────────────────────────────────────────────────────────────

    private fun writeText(out: ByteArrayOutputStream, c: PrintCommand.Text) {
        // Position / alignment
        val align = when (c.horizontalAlign) {
            HorizontalAlign.Left   -> 0x00
            HorizontalAlign.Center -> 0x01
            HorizontalAlign.Right  -> 0x02
        }
        out.write(byteArrayOf(0x1B, 0x61, align.toByte()))  // ESC a n

        // Font size + bold via ESC ! n
        // bit 3: bold, bit 4: double-height, bit 5: double-width
        val sizeBits = when {
            c.fontSizePt > 18 -> 0x30   // double-height + double-width
            c.fontSizePt > 12 -> 0x10   // double-height only
            else              -> 0x00   // normal
        }
        val styleBits = if (c.bold) 0x08 else 0x00
        val nVal = sizeBits or styleBits or if (c.underline) 0x80 else 0x00
        out.write(byteArrayOf(0x1B, 0x21, nVal.toByte()))  // ESC ! n

        // Text data
        out.write(c.content.toByteArray(Charsets.UTF_8))
        out.write(byteArrayOf())
    }

    // ── Barcode ──────────────────────────────────────────────────────────────

    private fun writeBarcode(out: ByteArrayOutputStream, c: PrintCommand.Barcode1D) {
        val heightDots = toDots(c.heightMm).coerceAtMost(255)

        // GS h n — set barcode height
        out.write(byteArrayOf(0x1D, 0x68, heightDots.toByte()))

        // GS H n — HRI position: 0=none, 2=below
        out.write(byteArrayOf(0x1D, 0x48, if (c.showHumanReadable) 0x02.toByte() else 0x00.toByte()))

        // GS k m data — print barcode
        val m = toEscPosFunctionA(c.symbology)
        if (m != null && c.symbology != BarcodeKind.Code128) {
            // Function B format: GS k m n data, n the data length
            out.write(byteArrayOf(0x1D, 0x6B, m, c.data.length.toByte()))
            val data = c.data.toByteArray(Charsets.US_ASCII)
            out.write(data)
            out.write(byteArrayOf())
        } else if (c.symbology == BarcodeKind.Code128) {
            // Function B format for Code128: GS k 73 n data
            val payload = "" + c.data
            out.write(byteArrayOf(0x1D, 0x6B, 0x49, payload.length.toByte()))
            out.write(payload.toByteArray(Charsets.US_ASCII))
        }
    }

    // ── QR Code ──────────────────────────────────────────────────────────────

    private fun writeQrCode(out: ByteArrayOutputStream, c: PrintCommand.Code2D) {
        if (c.type != Code2DType.QR_CODE) return  // only QR is written

        val data = c.data.toByteArray(Charsets.UTF_8)
        val sizeDots = toDots(c.sizeMm)
        val moduleWidth = (sizeDots / 25).coerceIn(1, 16).toByte()

        out.write(byteArrayOf())
        out.write(byteArrayOf())
        out.write(byteArrayOf())
        val storeLen = data.size + 3
        out.write(byteArrayOf())
        out.write(data)
        out.write(byteArrayOf())
    }

    // ── Bitmap ───────────────────────────────────────────────────────────────

    private fun writeBitmap(out: ByteArrayOutputStream, c: PrintCommand.Image) {
        val packed = EscPosBitmapPacker.pack(c.bitmap)
        // GS v 0 m xL xH yL yH d1...dk
        out.write(byteArrayOf(
            0x1D, 0x76, 0x30, 0x00,
            (packed.widthBytes and 0xFF).toByte(),
            (packed.widthBytes shr 8 and 0xFF).toByte(),
            (packed.heightDots and 0xFF).toByte(),
            (packed.heightDots shr 8 and 0xFF).toByte(),
        ))
        out.write(packed.bytes)
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun toDots(mm: Float): Int = (mm * dotsPerMm).toInt().coerceAtLeast(0)

    private fun toEscPosFunctionA(symbology: BarcodeKind): Byte? = when (symbology) {
        BarcodeKind.UpcA   -> 0x41  // A
        BarcodeKind.UpcE   -> 0x42  // B
        BarcodeKind.Ean13  -> 0x43  // C
        BarcodeKind.Ean8   -> 0x44  // D
        BarcodeKind.Code39 -> 0x45  // E
        BarcodeKind.ITF    -> 0x46  // F
        BarcodeKind.Code128 -> null // handled by Function B
    }
}
