package com.obvenex.app.printer

import android.graphics.Bitmap
import com.obvenex.app.data.settings.PrinterSettings

object RasterPrintHelper {

    /**
     * Prints a list of pre-rendered label bitmaps as jobs in the print language of [settings].
     *
     * @param driver      The printer driver.
     * @param pages       Rendered label bitmaps; sent one per job.
     * @param widthMm     Label width in mm.
     * @param heightMm    Label height in mm.
     * @param settings    Printer settings.
     * @param paperType   Continuous mode sends a gap of 0.
     * @param onProgress  Called before each page is sent with (index 1-based, total).
     *
     * @return true only if ALL pages were sent without a write failure.
     *         Returns false immediately on the first failure.
     */
    suspend fun printPages(
        driver: PrinterDriver,
        pages: List<Bitmap>,
        widthMm: Float,
        heightMm: Float,
        settings: PrinterSettings,
        paperType: RasterPaperType = RasterPaperType.GAP,
        onProgress: (Int, Int) -> Unit = { _, _ -> }
    ): Boolean {
        // An empty list sends nothing and waits for no ACK.
        if (pages.isEmpty()) return true

        // Label size from the page dimensions; continuous paper has no gap.
        val adjustedSettings = settings.copy(
            labelWidthMm  = widthMm.toInt(),
            labelHeightMm = heightMm.toInt(),
            gapMm    = if (paperType == RasterPaperType.CONTINUOUS) 0 else settings.gapMm
        )

        // Wait for the printer's ACK after the last job; the timeout scales with
        // label height and speed, at least 1500 ms.
        val speedMmSec = settings.speedMmSec
        // Truncates rather than rounds, at least 1: 152.4 mm/sec → 6, 40 mm/sec → 1.
        val speedIps   = (speedMmSec / 25.4f).toInt().coerceAtLeast(1)
        // Example: 50 mm at 6 ips → 333 ms, raised to 400 ms.
        val labelMs    = maxOf(heightMm.toLong() * 40L / speedIps, 400L)
        // Example: 400 ms × 2 = 800 ms, raised to 1500 ms.
        val waitMs     = maxOf(labelMs * 2L, 1500L)

        val total = pages.size
        for ((index, bitmap) in pages.withIndex()) {
            onProgress(index + 1, total)
            val command = PrintPipeline.encodeBitmap(
                bitmap = bitmap,
                settings   = adjustedSettings,
                copies     = 1,
            )
            if (!driver.send(command)) return false
        }

        // The ACK result is ignored; success reflects only the writes.
        if (total > 0) driver.waitForAck(timeoutMs = waitMs)
        return true
    }
}
