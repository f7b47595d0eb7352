package com.obvenex.app.printer.encode.zpl

import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.ZplGfaRle
import com.obvenex.app.printer.ir.PrintJob
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.model.Code2DType
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * 原生 ZPL 构建器（从 IR → ZPL）。
 *
 * 直接操作 IR 对象，图片以 ^GFA 位图数据内联输出。
 */
class NativeZplBuilder(private val dotsPerMm: Float = 8f, private val compressBitmaps: Boolean = false) {

    fun build(job: PrintJob): ByteArray {
        val out = ByteArrayOutputStream()
        // Label size is truncated, not rounded, to dots; a 50 × 30 mm job at 8 dots/mm gives
        // ^PW400 and ^LL240.
        val w = (job.widthMm * dotsPerMm).toInt()
        val h = (job.heightMm * dotsPerMm).toInt()

        // Only the header and trailer go through this helper; the per-command writers write to the
        // same stream themselves.
        fun writeAscii(s: String) = out.write(s.toByteArray(Charsets.US_ASCII))

        // ^XA opens the label; the lines after it select web sensing, thermal transfer media and
        // tear-off mode, then the print width and label length in dots, and a zero home and shift.
        writeAscii("^XA\r\n")
        writeAscii("^MNW\r\n")
        writeAscii("^MTT\r\n")
        writeAscii("^MMT\r\n")
        writeAscii("^PW$w\r\n")
        writeAscii("^LL$h\r\n")
        writeAscii("^LH0,0\r\n")
        writeAscii("^LS0\r\n")
        // Darkness is clamped to the ^MD range 0..30, so an out-of-range job value prints at the
        // nearest limit.
        writeAscii("^MD${job.darkness.coerceIn(0, 30)}\r\n")
        // mm/s becomes whole inches per second, clamped to 1..14 and used for both print and slew
        // speed; 100 mm/s gives 3.93, written as ^PR3,3.
        writeAscii("^PR${(job.speedMmSec / 25.4f).toInt().coerceIn(1, 14)},${(job.speedMmSec / 25.4f).toInt().coerceIn(1, 14)}\r\n")

        // This names the same stream, so command output lands between the header above and the
        // ^PQ/^XZ trailer below.
        val zplBuilder = out
        for (cmd in job.commands) {
            writeCommand(zplBuilder, cmd)
        }

        // ^PQ sets the quantity to job.copies with no pause count, no replicates and no override.
        writeAscii("^PQ${job.copies},0,0,N\r\n")
        writeAscii("^XZ\r\n")
        return out.toByteArray()
    }

    private fun writeCommand(out: ByteArrayOutputStream, cmd: PrintCommand) {
        when (cmd) {
            is PrintCommand.Text -> writeText(out, cmd)
            is PrintCommand.Barcode1D -> writeBarcode(out, cmd)
            is PrintCommand.Code2D -> writeCode2D(out, cmd)
            is PrintCommand.Image -> writeBitmap(out, cmd)
            is PrintCommand.Line -> writeLine(out, cmd)
            is PrintCommand.Rectangle -> writeRect(out, cmd)
            is PrintCommand.Ellipse -> { /* ellipses are not drawn */ }
        }
    }

    /**
     * Truncates toward zero and clamps negatives to 0: 12.49 mm at 8 dots/mm is 99.92, written as
     * 99, and -1 mm becomes 0.
     */
    private fun toDots(mm: Float): Int = (mm * dotsPerMm).toInt().coerceAtLeast(0)

    // ── Text ──

    private fun writeText(out: ByteArrayOutputStream, c: PrintCommand.Text) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        // Points become dots by multiplying by dotsPerMm and dividing by 2.5, with a floor of 10;
        // 10 pt at 8 dots/mm gives 32.
        val fontSize = (c.fontSizePt * dotsPerMm / 2.5f).toInt().coerceAtLeast(10)
        // A negative angle is brought into 0..359 here, so -90 prints with B; any angle that is
        // not then 0, 90, 180 or 270 prints with N.
        val rotation = ((c.rotationDeg % 360) + 360) % 360
        val orientation = when (rotation) {
            0 -> "N"
            90 -> "R"
            180 -> "I"
            270 -> "B"
            else -> "N"
        }
        // The second ^A0 size is 80% of the first, truncated, so 32 gives 25.
        val height = (fontSize * 0.8f).toInt()

        out.write("^FO$x,$y\r\n".toByteArray(Charsets.US_ASCII))
        out.write("^A0$orientation,$fontSize,$height\r\n".toByteArray(Charsets.US_ASCII))
        // ^ and ~ are ZPL command prefixes, so they are replaced in the field data
        out.write("^FD".toByteArray(Charsets.US_ASCII))
        // The text is written as UTF-8 bytes, while every command around it is ASCII.
        val safeContent = c.content.replace("^", "_").replace("~", "_").toByteArray(Charsets.UTF_8)
        out.write(safeContent)
        out.write("^FS\r\n".toByteArray(Charsets.US_ASCII))
    }

    // ── Barcode 1D ──

    private fun writeBarcode(out: ByteArrayOutputStream, c: PrintCommand.Barcode1D) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val h = toDots(c.heightMm)
        // As for text: 90, 180 and 270 turn the barcode; every other angle prints with N.
        val orientation = when (c.rotationDeg) {
            90 -> "R"
            180 -> "I"
            270 -> "B"
            else -> "N"
        }
        // Y prints the human-readable interpretation line with the bars, N leaves it out.
        val hr = if (c.showHumanReadable) "Y" else "N"

        out.write("^FO$x,$y\r\n".toByteArray(Charsets.US_ASCII))
        // For a symbology not listed here no barcode command is written, but the ^FO above and the
        // ^FD line below still are.
        when (c.symbology) {
            BarcodeKind.Code128 ->
                out.write("^BC$orientation,$h,$hr,N,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.Code39 ->
                out.write("^B3$orientation,N,$h,$hr,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.Ean13 ->
                out.write("^BE$orientation,$h,$hr,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.Ean8 ->
                out.write("^B8$orientation,$h,$hr,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.UpcA ->
                out.write("^BU$orientation,$h,$hr,N,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.UpcE ->
                out.write("^B9$orientation,$h,$hr,N,N\r\n".toByteArray(Charsets.US_ASCII))
            BarcodeKind.ITF ->
                out.write("^BI$orientation,$h,$hr,N\r\n".toByteArray(Charsets.US_ASCII))
            else -> {}
        }
        // ^FD with barcode data
        out.write("^FD${c.data}^FS\r\n".toByteArray(Charsets.US_ASCII))
    }

    // ── 2D Barcode ──

    private fun writeCode2D(out: ByteArrayOutputStream, c: PrintCommand.Code2D) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        out.write("^FO$x,$y\r\n".toByteArray(Charsets.US_ASCII))
        when (c.type) {
            Code2DType.QR_CODE -> {
                // A 30 mm QR code at 8 dots/mm gives 240 / 60 = 4. ^BQN,2 selects model 2, and the
                // QA prefix in the field data sets error correction level Q with automatic input.
                val magnification = (c.sizeMm * dotsPerMm / 60.0f).toInt().coerceIn(1, 10)
                out.write("^BQN,2,$magnification\r\n".toByteArray(Charsets.US_ASCII))
                out.write("^FDQA,${c.data}^FS\r\n".toByteArray(Charsets.US_ASCII))
            }
            Code2DType.DATA_MATRIX -> {
                // 20 mm at 8 dots/mm gives 160 / 12 = 13, clamped to 8..144 and passed as the ^BX
                // element size, with 200 selecting ECC 200.
                val cells = (c.sizeMm * dotsPerMm / 12.0f).toInt().coerceIn(8, 144)
                out.write("^BXN,$cells,200\r\n".toByteArray(Charsets.US_ASCII))
                out.write("^FD${c.data}^FS\r\n".toByteArray(Charsets.US_ASCII))
            }
            Code2DType.PDF_417 -> {
                // 30 mm gives 240 / 60 = 4; any result below 3 becomes 3, and there is no upper
                // bound.
                val moduleWidth = (c.sizeMm * dotsPerMm / 60.0f).toInt().coerceAtLeast(3)
                out.write("^B7N,$moduleWidth,0,,,N\r\n".toByteArray(Charsets.US_ASCII))
                out.write("^FD${c.data}^FS\r\n".toByteArray(Charsets.US_ASCII))
            }
            Code2DType.AZTEC -> {
                // 25 mm gives 200 / 50 = 4, clamped to 1..10 like the QR magnification.
                val magnification = (c.sizeMm * dotsPerMm / 50.0f).toInt().coerceIn(1, 10)
                out.write("^B0N,$magnification,0\r\n".toByteArray(Charsets.US_ASCII))
                out.write("^FD${c.data}^FS\r\n".toByteArray(Charsets.US_ASCII))
            }
            else -> {}
        }
    }

    // ── Image → ZPL ^GF ──

    private fun writeBitmap(out: ByteArrayOutputStream, c: PrintCommand.Image) {
        // hexString holds widthBytes bytes for every row of the bitmap, top to bottom.
        val packed = ZplBitmapPacker.pack(c.bitmap)
        out.write("^FO${toDots(c.xMm)},${toDots(c.yMm)}\r\n".toByteArray(Charsets.US_ASCII))
        // ^GFA, compression, total bytes, dimension (pitch), data...
        // pitch = widthBytes (bytes per row)
        // With compressed bitmaps the hex rows go through ZPL's ASCII run-length compression.
        val data = if (compressBitmaps) ZplGfaRle.compress(packed.hexString, packed.widthBytes) else packed.hexString
        // totalBytes goes in both count fields; a bitmap 100 pixels wide and 50 rows high gives 13
        // bytes per row and 650 in each field.
        out.write("^GFA,${packed.totalBytes},${packed.totalBytes},${packed.widthBytes},$data\r\n".toByteArray(Charsets.US_ASCII))
        out.write("^FS\r\n".toByteArray(Charsets.US_ASCII))
    }

    // ── Line ──

    private fun writeLine(out: ByteArrayOutputStream, c: PrintCommand.Line) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val lineThickness = toDots(c.thicknessMm).coerceAtLeast(1)
        // A line counts as horizontal when its end y is within 0.01 mm of its start. Any other
        // line, diagonal ones included, is drawn vertical from the y span alone.
        val (w, h) = if (abs(c.y2Mm - c.yMm) < 0.01f) {
            // 水平线
            Pair(toDots(c.x2Mm - c.xMm), lineThickness)
        } else {
            // 垂直线
            Pair(lineThickness, toDots(c.y2Mm - c.yMm))
        }
        out.write("^FO$x,$y\r\n".toByteArray(Charsets.US_ASCII))
        // ^GB width, height, thickness, color(B=black), rounding(0=sharp)
        out.write("^GB$w,$h,$lineThickness,B,0^FS\r\n".toByteArray(Charsets.US_ASCII))
    }

    // ── Rectangle → ZPL ^GB + rounding ──

    private fun writeRect(out: ByteArrayOutputStream, c: PrintCommand.Rectangle) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val w = toDots(c.widthMm)
        val h = toDots(c.heightMm)
        // When filled, the border is as thick as the smaller side, so ^GB draws a solid block.
        val borderThickness = if (c.filled) minOf(w, h) else toDots(c.strokeMm).coerceAtLeast(1)
        // 圆角：计算圆角半径作为 rounding 参数（0-8）
        val cornerRadius = toDots(c.cornerRadiusMm)
        // The radius is scaled to 0..8 against the shorter side: a 10 mm radius on a 50 × 20 mm
        // box at 8 dots/mm is 80 / 160 = 0.5, giving 4. A zero side makes the ratio infinite,
        // which clamps to 8.
        val rounding = if (cornerRadius > 0) {
            // ZPL rounding: 数值越大圆角越大，6-8 为大圆角
            val ratio = cornerRadius.toFloat() / minOf(w, h)
            (ratio * 8f).toInt().coerceIn(0, 8)
        } else 0

        out.write("^FO$x,$y\r\n".toByteArray(Charsets.US_ASCII))
        out.write("^GB$w,$h,$borderThickness,B,$rounding^FS\r\n".toByteArray(Charsets.US_ASCII))
    }
}
