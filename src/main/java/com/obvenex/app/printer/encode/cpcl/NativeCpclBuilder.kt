/*
 * Turns a PrintJob into a CPCL label written as ASCII text. build writes a header sized from the
 * job's millimetre dimensions and passes each command to writeCommand, which picks one writer per
 * command type; it then closes with FORM and PRINT. Every writer converts millimetres to dots
 * through the shared dotsPerMm factor and appends CRLF-ended lines to the same stream, so the
 * output keeps the job's command order.
 */
package com.obvenex.app.printer.encode.cpcl

import com.obvenex.app.printer.encode.zpl.ZplBitmapPacker
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.ir.PrintJob
import com.obvenex.app.ui.model.Code2DType
import java.io.ByteArrayOutputStream

/**
 * CPCL builder: translates a [PrintJob] IR into a CPCL byte stream.
 *
 * Output is line-oriented with spaces between params.
 */
class NativeCpclBuilder(private val dotsPerMm: Float = 8f) {

    fun build(job: PrintJob): ByteArray {
        val out = ByteArrayOutputStream()
        val widthDots = (job.widthMm * dotsPerMm).toInt()
        val heightDots = (job.heightMm * dotsPerMm).toInt()

        // Label header
        writeAscii(out, "$heightDots ${job.copies}\r\n")
        writeAscii(out, "PAGE-WIDTH $widthDots\r\n")
        writeAscii(out, "GAP-SENSE\r\n")
        writeAscii(out, "BAR-SENSE 0\r\n")

        // An empty command list still yields the header followed by FORM and PRINT.
        job.commands.forEach { writeCommand(out, it) }

        writeAscii(out, "FORM\r\n")
        writeAscii(out, "PRINT\r\n")

        return out.toByteArray()
    }

    private fun writeCommand(out: ByteArrayOutputStream, cmd: PrintCommand) {
        when (cmd) {
            is PrintCommand.Text -> writeText(out, cmd)
            is PrintCommand.Barcode1D -> writeBarcode(out, cmd)
            is PrintCommand.Code2D -> writeQrCode(out, cmd)
            is PrintCommand.Image -> writeBitmap(out, cmd)
            is PrintCommand.Line -> writeLine(out, cmd)
            is PrintCommand.Rectangle -> writeRect(out, cmd)
            is PrintCommand.Ellipse -> { /* ellipses are skipped */ }
        }
    }

    private fun writeText(out: ByteArrayOutputStream, c: PrintCommand.Text) {
        // CPCL font: 7=bold, 4=normal
        val font = if (c.bold) 7 else 4
        // Point size is divided by four using integer division, then clamped to 0..7: 10 pt gives
        // 2, and 30 pt gives 7.
        val size = (c.fontSizePt / 4).coerceIn(0, 7)
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)

        // Only exactly 90, 180 or 270 selects a rotated command; any other angle, such as 45 or
        // -90, prints unrotated.
        val cmd = when (c.rotationDeg) {
            90 -> "VTEXT"
            180 -> "TEXT180"
            270 -> "TEXT270"
            else -> "TEXT"
        }
        writeAscii(out, "$cmd $font $size $x $y ${c.content}\r\n")
    }

    private fun writeBarcode(out: ByteArrayOutputStream, c: PrintCommand.Barcode1D) {
        val cpclSym = c.symbology.toCpclCode() ?: return
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        val height = toDots(c.heightMm)
        // CPCL draws a barcode only flat or upright: 270 prints upright and 180 flat, which scan
        // the same.
        val cmd = if (c.rotationDeg == 90 || c.rotationDeg == 270) "VBARCODE" else "BARCODE"
        writeAscii(out, "$cmd $cpclSym 2 4 $height $x $y ${c.data}\r\n")
    }

    private fun writeQrCode(out: ByteArrayOutputStream, c: PrintCommand.Code2D) {
        if (c.type !in setOf(Code2DType.QR_CODE, Code2DType.DATA_MATRIX)) return
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)

        when (c.type) {
            Code2DType.QR_CODE -> {
                val widthDots = (c.sizeMm * dotsPerMm).toInt()
                // Cell size grows by one for every 60 dots of requested width and is kept within
                // 1..8: 25 mm at 8 dots/mm is 200 dots, which gives 3.
                val cellSize = (widthDots / 60).coerceIn(1, 8)
                writeAscii(out, "BARCODE QR $x $y M 2 U $cellSize\r\n")
                writeAscii(out, "MA,${c.data}\r\n")
                writeAscii(out, "ENDQR\r\n")
            }
            Code2DType.DATA_MATRIX -> {
                val widthDots = (c.sizeMm * dotsPerMm).toInt()
                // Data Matrix uses 30-dot steps, so the same 200-dot size gives a cell size of 6.
                val cellSize = (widthDots / 30).coerceIn(1, 8)
                writeAscii(out, "BARCODE DATAMATRIX $x $y $cellSize $cellSize\r\n")
                writeAscii(out, "${c.data}\r\n")
                writeAscii(out, "ENDDATAMATRIX\r\n")
            }
            else -> { /* unsupported type — skip */ }
        }
    }

    private fun writeBitmap(out: ByteArrayOutputStream, c: PrintCommand.Image) {
        // EG w-bytes h-dots x y data-hex
        val packed = ZplBitmapPacker.pack(c.bitmap)
        val x = toDots(c.xMm)
        val y = toDots(c.yMm)
        writeAscii(out, "EG ${packed.widthBytes} ${packed.heightDots} $x $y ${packed.hexString}\r\n")
    }

    private fun writeLine(out: ByteArrayOutputStream, c: PrintCommand.Line) {
        val x1 = toDots(c.xMm)
        val y1 = toDots(c.yMm)
        val x2 = toDots(c.x2Mm)
        val y2 = toDots(c.y2Mm)
        // A thickness below one dot, such as 0.1 mm (0.8 dots), is raised to 1 so the line is not
        // zero-width.
        val width = toDots(c.thicknessMm).coerceAtLeast(1)
        writeAscii(out, "LINE $x1 $y1 $x2 $y2 $width\r\n")
    }

    private fun writeRect(out: ByteArrayOutputStream, c: PrintCommand.Rectangle) {
        val x1 = toDots(c.xMm)
        val y1 = toDots(c.yMm)
        // The far corner is converted from the summed millimetres, so truncation happens once on
        // the total rather than on each part.
        val x2 = toDots(c.xMm + c.widthMm)
        val y2 = toDots(c.yMm + c.heightMm)
        if (c.filled) {
            writeAscii(out, "INVERSE-LINE $x1 $y1 $x2 $y1 ${(c.heightMm * dotsPerMm).toInt()}\r\n")
        } else {
            val width = toDots(c.strokeMm).coerceAtLeast(1)
            writeAscii(out, "BOX $x1 $y1 $x2 $y2 $width\r\n")
        }
    }

    /**
     * Truncates toward zero, then clamps negatives to 0: -1 mm gives 0, and 1.9 mm at 8 dots/mm
     * gives 15.
     */
    private fun toDots(mm: Float): Int = (mm * dotsPerMm).toInt().coerceAtLeast(0)

    private fun com.obvenex.app.ui.editor.BarcodeKind.toCpclCode(): String? = when (this) {
        com.obvenex.app.ui.editor.BarcodeKind.Code128 -> "128"
        com.obvenex.app.ui.editor.BarcodeKind.Code39 -> "39"
        com.obvenex.app.ui.editor.BarcodeKind.UpcA -> "UPCA"
        com.obvenex.app.ui.editor.BarcodeKind.UpcE -> "UPCE"
        com.obvenex.app.ui.editor.BarcodeKind.Ean13 -> ""
        com.obvenex.app.ui.editor.BarcodeKind.Ean8 -> ""
        com.obvenex.app.ui.editor.BarcodeKind.ITF -> ""
    }

    private fun writeAscii(out: ByteArrayOutputStream, s: String) {
        // Java replaces characters outside US-ASCII with a substitute byte instead of throwing an
        // error.
        out.write(s.toByteArray(Charsets.US_ASCII))
    }
}
