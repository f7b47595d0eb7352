/*
 * Turns a PrintJob into a TSPL byte stream. build writes the label header with density clamped to
 * 0..15, clears the image buffer with CLS, and hands each command to writeCommand, which
 * dispatches to one writer per command type. Each writer converts millimetres to dots and appends
 * one TSPL line; PRINT is appended last. The label size in dots is stored in two fields at the
 * start of build and read only by writeRect, so each build overwrites them for the job being
 * encoded. ZXing is used only to measure barcode and QR widths in modules, never to draw them.
 */
package com.obvenex.app.printer.encode.tspl

import android.graphics.Bitmap
import com.obvenex.app.printer.PrintSpeedMapping
import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.ir.PrintJob
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.model.Code2DType
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * Builds TSPL commands directly from [PrintJob] primitives.
 *
 * Text is emitted with the printer's built-in TSPL fonts. 1D/2D codes are
 * emitted as native TSPL `BARCODE`/`QRCODE`; shapes as native `BAR`/`BOX`.
 *
 * Coordinates are emitted in **dots** (see [dotsPerMm]).
 */
class NativeTsplBuilder(
    private val dotsPerMm: Float = 8f,
) {

    /**
     * Label width in dots, truncated. It stays zero until build runs, and writeRect treats zero as
     * an unknown size with no right bound.
     */
    private var labelWidthDots: Int = 0
    private var labelHeightDots: Int = 0

    fun build(job: PrintJob): ByteArray {
        // For example, a 58 mm label at 8 dots/mm is 464 dots wide.
        labelWidthDots = (job.widthMm * dotsPerMm).toInt()
        labelHeightDots = (job.heightMm * dotsPerMm).toInt()
        val out = ByteArrayOutputStream()
        out.writeAscii("SIZE ${job.widthMm} mm, ${job.heightMm} mm\r\n")
        out.writeAscii("GAP ${job.gapMm} mm, 0\r\n")
        out.writeAscii("DIRECTION 1\r\n")
        out.writeAscii("DENSITY ${job.darkness.coerceIn(0, 15)}\r\n")
        out.writeAscii("SPEED ${PrintSpeedMapping.mmSecToIps(job.speedMmSec)}\r\n")
        out.writeAscii("CLEAR\r\n")
        out.writeAscii("CLS\r\n")
        for (cmd in job.commands) writeCommand(out, cmd)
        // Prints job.copies label sets, each printed once.
        out.writeAscii("PRINT ${job.copies},1\r\n")
        return out.toByteArray()
    }

    private fun writeCommand(out: ByteArrayOutputStream, cmd: PrintCommand) {
        // Ellipse commands produce no output.
        when (cmd) {
            is PrintCommand.Text -> writeText(out, cmd)
            is PrintCommand.Barcode1D -> writeBarcode(out, cmd)
            is PrintCommand.Code2D -> writeCode2D(out, cmd)
            is PrintCommand.Image -> writeBitmap(out, cmd)
            is PrintCommand.Line -> writeLine(out, cmd)
            is PrintCommand.Rectangle -> writeRect(out, cmd)
            is PrintCommand.Ellipse -> Unit // not representable natively; skip
        }
    }

    /**
     * Alignment uses an estimated width of characters × cell width × multiplier, and it ignores
     * rotation. For example, 12 pt picks font 3 (16×24) with ×1, so "ABCD" is 64 dots wide. In a
     * 40 mm (320-dot) box with Center alignment, x moves by (320−64)/2 = 128.
     */
    private fun writeText(out: ByteArrayOutputStream, c: PrintCommand.Text) {
        val font = pickTsplFont(c.fontSizePt)
        val mul = mulForSize(c.fontSizePt)

        val (charW, charH) = tsplFontCell(font)
        val textW = c.content.length * charW * mul
        val textH = charH * mul

        var x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val boxW = c.widthMm?.let { (it * dotsPerMm).toInt() }
        val boxH = c.heightMm?.let { (it * dotsPerMm).toInt() }

        if (boxW != null) {
            when (c.horizontalAlign) {
                HorizontalAlign.Center -> x += (boxW - textW) / 2
                HorizontalAlign.Right -> x += boxW - textW
                HorizontalAlign.Left -> Unit
            }
        }
        // Vertical centring happens only when a box height is given, and it never moves the text
        // above y.
        val textY = if (boxH != null) (y + (boxH - textH) / 2).coerceAtLeast(y) else y

        // Escape embedded quotes so they don't terminate the string.
        val content = c.content.replace("\"", "\\\"")

        // If the text is wider than its box, the offset is negative, so both coordinates are
        // clamped to 0 here. Characters outside ASCII become '?' when writeAscii encodes them.
        out.writeAscii(
            "TEXT ${x.coerceAtLeast(0)},${textY.coerceAtLeast(0)}," +
                "\"$font\",${c.rotationDeg},$mul,$mul,\"$content\"\r\n",
        )
    }

    private fun writeBarcode(out: ByteArrayOutputStream, c: PrintCommand.Barcode1D) {
        val code = c.symbology.toTsplCode() ?: return
        val totalW = (c.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        var barHeight = (c.heightMm * dotsPerMm).toInt().coerceAtLeast(1)

        val modules = barcodeModules(c.data, c.symbology)
        // The narrow bar width is the whole number of dots per module, kept between 1 and 12, and
        // the wide bar is twice that. For example, 40 mm (320 dots) with 101 modules gives narrow
        // 3, and the bars shift right by (320−303)/2 = 8.
        val narrow = (totalW / modules).coerceIn(1, 12)
        val xBase = toDots(c.xMm)
        val y = toDots(c.yMm)
        // Центрируем целое число узких модулей в заданной ширине.
        val x = (xBase + (totalW - modules * narrow) / 2).coerceAtLeast(0)

        // Reserve space below the bars for the human-readable digits.
        if (c.showHumanReadable) {
            // For example, a 10 mm (80-dot) height becomes 52 dots of bars; it never drops below
            // 8.
            barHeight = (barHeight - HR_TEXT_DOTS).coerceAtLeast(8)
        }
        val readable = if (c.showHumanReadable) 1 else 0
        val data = c.data.replace("\"", "\\\"")

        // BARCODE x,y,"code",height,readable,rotation,narrow,wide,"data"
        out.writeAscii(
            "BARCODE $x,$y,\"$code\",$barHeight,$readable,${c.rotationDeg}," +
                "$narrow,${narrow * 2},\"$data\"\r\n",
        )
    }

    private fun writeCode2D(out: ByteArrayOutputStream, c: PrintCommand.Code2D) {
        // Any other 2D type is dropped silently.
        if (c.type != Code2DType.QR_CODE) return // only QR codes are emitted natively
        val sizeDots = (c.sizeMm * dotsPerMm).toInt().coerceAtLeast(1)
        // Целочисленная величина модуля под рамку; сетка без quiet-zone
        // (ширина матрицы минус 8) центрируется в рамке.
        val rawModules = qrGridModules(c.data)
        // For example, data fitting a 21-module symbol measures 29 with ZXing's 4-module border on
        // each side. At 20 mm (160 dots), the cell size is 160/29 = 5, the symbol uses (29−8)×5 =
        // 105 dots, and the offset is (160−105)/2 = 27.
        val mul = (sizeDots / rawModules).coerceIn(1, 50)
        val used = ((rawModules - 8).coerceAtLeast(1)) * mul
        val offset = (sizeDots - used) / 2
        val x = (toDots(c.xMm) + offset).coerceAtLeast(0)
        val y = (toDots(c.yMm) + offset).coerceAtLeast(0)
        val data = c.data.replace("\"", "\\\"")
        // QRCODE x,y,ECC,cell_width,mode,rotation,"data"
        out.writeAscii(
            "QRCODE $x,$y,M,$mul,A,${c.rotationDeg},\"$data\"\r\n",
        )
    }

    /**
     * The image is scaled with filtering to the exact dot size unless it already matches.
     */
    private fun writeBitmap(out: ByteArrayOutputStream, c: PrintCommand.Image) {
        val targetW = (c.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val targetH = (c.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        val src = c.bitmap
        val bmp = if (src.width == targetW && src.height == targetH) src
        else Bitmap.createScaledBitmap(src, targetW, targetH, true)

        val packed = BitmapPacker.pack(bmp)
        // BITMAP x,y,widthBytes,height,mode(0=overwrite),<raster bytes>
        out.writeAscii("BITMAP ${toDots(c.xMm)},${toDots(c.yMm)},${packed.widthBytes},${packed.heightDots},0,")
        out.write(packed.bytes)
        out.writeAscii("\r\n")
    }

    private fun writeLine(out: ByteArrayOutputStream, c: PrintCommand.Line) {
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val t = toDots(c.thicknessMm).coerceAtLeast(1)
        // A line counts as horizontal when its y values differ by less than 0.01 mm. Its width
        // comes from x2 − x, so a right-to-left line becomes 1 dot wide.
        if (abs(c.y2Mm - c.yMm) < 0.01f) {
            // horizontal → BAR
            val w = toDots(c.x2Mm - c.xMm).coerceAtLeast(1)
            out.writeAscii("BAR $x,$y,$w,$t\r\n")
        } else {
            // vertical/diagonal approximation → thin BAR
            val h = toDots(c.y2Mm - c.yMm).coerceAtLeast(1)
            out.writeAscii("BAR $x,$y,$t,$h\r\n")
        }
    }

    private fun writeRect(out: ByteArrayOutputStream, c: PrintCommand.Rectangle) {
        // Верхняя граница холста — последняя точка этикетки (если размер известен).
        val maxXDots = if (labelWidthDots > 0) labelWidthDots - 1 else Int.MAX_VALUE
        val maxYDots = if (labelHeightDots > 0) labelHeightDots - 1 else Int.MAX_VALUE
        if (c.filled) {
            val x = toDots(c.xMm)
            val y = toDots(c.yMm)
            val xEnd = toDots(c.xMm + c.widthMm).coerceAtMost(maxXDots)
            val yEnd = toDots(c.yMm + c.heightMm).coerceAtMost(maxYDots)
            // The far edges are truncated and then clamped to the last label dot before the width
            // and height are taken.
            out.writeAscii("BAR $x,$y,${xEnd - x},${yEnd - y}\r\n")
        } else {
            // The outline centre is pulled in by half a stroke. For example, a 0.5 mm stroke is 4
            // dots, so half is 2 and the margin is 8 dots. A rectangle spanning a whole 464-dot
            // label gives left = max(2, 10) = 10 and right = min(462, 455) = 455.
            val thick = toDots(c.strokeMm).coerceAtLeast(1)
            val half = thick / 2
            // Обводку сдвигаем внутрь bbox на полштриха; слева и справа
            // держим охранное поле [EDGE_MARGIN_MM].
            val marginDots = (dotsPerMm * EDGE_MARGIN_MM).toInt()
            val left = (toDots(c.xMm) + half).coerceAtLeast(marginDots + half)
            val top = (toDots(c.yMm) + half).coerceAtLeast(half)
            val right = (toDots(c.xMm + c.widthMm) - half)
                .coerceIn(left + 1, maxXDots - marginDots)
            val bottom = (toDots(c.yMm + c.heightMm) - half)
                .coerceIn(top + 1, maxYDots)
            out.writeAscii("BOX $left,$top,$right,$bottom,$thick\r\n")
        }
    }

    /**
     * Truncates toward zero and maps negative positions to 0.
     */
    private fun toDots(mm: Float): Int = (mm * dotsPerMm).toInt().coerceAtLeast(0)

    /** Ширина линейного кода в модулях — зависит от символики. */
    private fun barcodeModules(data: String, kind: BarcodeKind): Int {
        // Use ZXing to get the module count for the symbology; fall back to a
        // conservative estimate if encoding fails.
        return try {
            val matrix = com.google.zxing.MultiFormatWriter().encode(
                data, kind.toZxingFormat(), 1, 1,
            )
            matrix.width
        } catch (_: Throwable) {
            (data.length * 11 + 35).coerceAtLeast(1)
        }
    }

    /**
     * Ширина матрицы QR (вместе с quiet-zone), посчитанная ZXing для этих
     * данных; 33, если кодирование не удалось.
     */
    private fun qrGridModules(data: String): Int {
        return try {
            val matrix = com.google.zxing.MultiFormatWriter().encode(
                data, com.google.zxing.BarcodeFormat.QR_CODE, 1, 1,
            )
            matrix.width
        } catch (_: Throwable) {
            // The fallback of 33 matches a 25-module symbol plus its 8-module border.
            33
        }
    }

    /** Размер ячейки встроенных шрифтов TSPL (ширина × высота, точки). */
    private fun tsplFontCell(font: String): Pair<Int, Int> = when (font) {
        "1" -> 8 to 12
        "2" -> 12 to 20
        "3" -> 16 to 24
        "4" -> 24 to 32
        else -> 32 to 48
    }

    /** Map point size to the nearest built-in TSPL font (cell sizes). */
    private fun pickTsplFont(fontSizePt: Int): String = when {
        // Each size maps to the first threshold it does not exceed; for example, 9 pt picks font
        // 2.
        fontSizePt <= 8 -> "1"   // 8x12
        fontSizePt <= 10 -> "2"  // 12x20
        fontSizePt <= 14 -> "3"  // 16x24
        fontSizePt <= 18 -> "4"  // 24x32
        else -> "5"              // 32x48
    }

    /**
     * The multiplier is chosen separately from the font. For example, 30 pt picks font 5 with ×2,
     * giving 64×96-dot cells.
     */
    private fun mulForSize(fontSizePt: Int): Int = when {
        fontSizePt <= 24 -> 1
        fontSizePt <= 48 -> 2
        fontSizePt <= 72 -> 3
        else -> 4
    }

    private fun BarcodeKind.toTsplCode(): String? = when (this) {
        BarcodeKind.Code128 -> "128"
        BarcodeKind.Code39 -> "39"
        BarcodeKind.Ean13 -> "EAN13"
        BarcodeKind.Ean8 -> "EAN8"
        BarcodeKind.UpcA -> "UPCA"
        BarcodeKind.UpcE -> "UPCE"
        BarcodeKind.ITF -> "ITF"
    }

    private fun BarcodeKind.toZxingFormat(): com.google.zxing.BarcodeFormat = when (this) {
        BarcodeKind.Code128 -> com.google.zxing.BarcodeFormat.CODE_128
        BarcodeKind.Code39 -> com.google.zxing.BarcodeFormat.CODE_39
        BarcodeKind.Ean13 -> com.google.zxing.BarcodeFormat.EAN_13
        BarcodeKind.Ean8 -> com.google.zxing.BarcodeFormat.EAN_8
        BarcodeKind.UpcA -> com.google.zxing.BarcodeFormat.UPC_A
        BarcodeKind.UpcE -> com.google.zxing.BarcodeFormat.UPC_E
        BarcodeKind.ITF -> com.google.zxing.BarcodeFormat.ITF
    }

    /**
     * TSPL text is sent as US-ASCII bytes.
     */
    private fun ByteArrayOutputStream.writeAscii(text: String) {
        write(text.toByteArray(Charsets.US_ASCII))
    }

    companion object {
        // Запас под человекочитаемые цифры под штрихкодом (точки).
        private const val HR_TEXT_DOTS = 28

        // Охранное поле для обводки BOX (мм).
        private const val EDGE_MARGIN_MM = 1.0f
    }
}
