/*
 * Prints bitmaps on a label printer and keeps the saved state of PDFs that are being edited for
 * printing. Every print path reads the current settings once, checks that a printer is selected
 * and connects only if the driver is not already linked to that address. Each bitmap is then
 * scaled into the label's printable area, encoded by PrintPipeline and sent, and each stage is
 * reported to PrintStatusController. The PDF path renders and encodes pages on a background
 * producer while the sending loop runs, joined by a small channel. A finished job is written to
 * print history, and a failure there does not change the reported success.
 */
package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvenex.app.data.logging.AppLog
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.savedpdfs.SavedPdfEntity
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import com.obvenex.app.data.savedpdfs.SavedPdfRepository
import com.obvenex.app.data.settings.PrinterSettings
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.BitmapToTspl
import com.obvenex.app.printer.PrintPipeline
import com.obvenex.app.printer.BitmapTransforms
import com.obvenex.app.printer.PrinterDriver
import com.obvenex.app.ui.print.PrintStatusController
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Sends printable bitmaps (images / cropped PDF pages) to the label printer
 * using the user's saved printer + label geometry settings.
 */
@HiltViewModel
class PrintMediaViewModel @Inject constructor(
    private val driver: PrinterDriver,
    private val printerRepo: PrinterRepository,
    private val settingsRepo: SettingsRepository,
    private val printStatus: PrintStatusController,
    private val savedPdfRepo: SavedPdfRepository,
    private val historyRepo: PrintHistoryRepository,
) : ViewModel() {

    fun printBitmap(bitmap: Bitmap, copies: Int = 1, useDithering: Boolean = true) {
        // Fire-and-forget: the job runs in viewModelScope, so it is cancelled if the ViewModel is
        // cleared, and the result is reported only through printStatus.
        viewModelScope.launch { runJob(listOf(bitmap), copies, useDithering) }
    }

    fun printBitmaps(bitmaps: List<Bitmap>, copies: Int = 1, useDithering: Boolean = true) {
        viewModelScope.launch { runJob(bitmaps, copies, useDithering) }
    }

    /** Computes a crop box that fills the label's aspect ratio. */
    fun fillToLabelAspect(bitmap: Bitmap, onResult: (BitmapTransforms.NormBox) -> Unit) {
        viewModelScope.launch {
            // Only the current settings value is taken, so later settings changes do not re-run
            // the crop or call onResult again.
            val settings = settingsRepo.settingsFlow.first()
            val box = BitmapTransforms.fillCrop(bitmap, settings.labelWidthMm.toFloat(), settings.labelHeightMm.toFloat())
            onResult(box)
        }
    }

    /** Label margin in printer dots for the current settings. */
    suspend fun labelMarginDots(): Int {
        val settings = settingsRepo.settingsFlow.first()
        // Margin size depends only on dot density, not on label size.
        return BitmapToTspl.marginDots(settings.dotsPerMm)
    }

    /** Label size in printer dots (width to height). */
    suspend fun labelDots(): Pair<Int, Int> {
        val settings = settingsRepo.settingsFlow.first()
        // Each product is truncated, e.g. a 50 mm label at 8 dots/mm gives 400 dots.
        return (settings.labelWidthMm * settings.dotsPerMm).toInt() to
            (settings.labelHeightMm * settings.dotsPerMm).toInt()
    }

    /**
     * Persist (or update) the saved-PDF entry. Returns the row id, or null
     * if there's no source URI when creating new.
     */
    suspend fun savePdf(
        uri: Uri?,
        name: String?,
        rotation: Int,
        brightness: Int,
        contrast: Int,
        cropsJson: String?,
        existingId: Long? = null
    ): Long? {
        // Updating an existing row ignores uri; a null name is stored as an empty string and null
        // crops as "{}".
        if (existingId != null) {
            savedPdfRepo.updateState(
                existingId,
                name.orEmpty(),
                rotation,
                brightness,
                contrast,
                cropsJson ?: "{}"
            )
            return existingId
        }
        // A new entry needs a source URI, so null here means nothing was saved.
        if (uri == null) return null
        return savedPdfRepo.save(
            uri,
            name.orEmpty(),
            rotation,
            brightness,
            contrast,
            cropsJson ?: "{}"
        )
    }

    suspend fun loadSavedPdf(id: Long): SavedPdfEntity? = savedPdfRepo.findById(id)

    /**
     * Streaming page print: a producer renders and converts pages on
     * Dispatchers.Default while the consumer sends them to the printer, with
     * at most two prepared pages buffered.
     *
     * [renderPage] renders one page, or returns null if it could not be rendered.
     */
    fun printPagesLazy(
        pageIndices: List<Int>,
        copies: Int,
        useDithering: Boolean = true,
        renderPage: suspend (Int) -> Bitmap?
    ) {
        viewModelScope.launch {
            // The check runs before setPreparing, and it guarantees that pageIndices.first() in
            // the producer cannot throw.
            if (pageIndices.isEmpty()) {
                printStatus.setError("Nothing to print")
                return@launch
            }
            printStatus.setPreparing()
            try {
                val settings = settingsRepo.settingsFlow.first()
                val mac = printerRepo.currentMac()
                if (mac.isNullOrBlank()) {
                    printStatus.setError("No printer selected. Open Settings.")
                    return@launch
                }
                printStatus.setConnecting()
                // An existing link is reused only when it points at the selected printer;
                // otherwise connect is tried and its result decides.
                if (!(driver.isConnected && driver.connectedAddress == mac) && !driver.connect(mac)) {
                    printStatus.setError("Connection to printer failed")
                    return@launch
                }
                val total = pageIndices.size

                // Bounded producer/consumer so the next page is prepared while
                // the current one is being sent.
                val prepared = Channel<Pair<Int, ByteArray?>>(capacity = 2)
                // Written by the producer when preparing a page throws, and read after the loop in
                // case the null marker could not be queued.
                var failedPage: Int? = null
                // The producer is a child of this launch, so the outer catch and a ViewModel clear
                // both cancel it.
                val producer = launch(Dispatchers.Default) {
                    // Holds the page in progress so the catch block can name the page that failed.
                    var pageIndex = pageIndices.first()
                    try {
                        for (page in pageIndices) {
                            pageIndex = page
                            val renderStart = System.currentTimeMillis()
                            val raw = renderPage(page)
                            if (raw == null) {
                                // A null render is passed on as a null payload so the consumer
                                // stops with an error, and no later pages are prepared.
                                prepared.send(page to null)
                                break
                            }
                            val fitted = fitBitmapToLabel(raw, settings)
                            // fitBitmapToLabel always returns a new bitmap, so the rendered source
                            // can be freed at once; this path takes ownership of what renderPage
                            // returns.
                            raw.recycle()
                            val bytes = PrintPipeline.encodeBitmap(fitted, settings, copies, useDithering)
                            fitted.recycle()
                            AppLog.i(
                                "PrintPdf",
                                "page ${page + 1}: prepared in " +
                                    "${System.currentTimeMillis() - renderStart} ms, ${bytes.size} bytes"
                            )
                            // Suspends while two prepared pages wait in the channel, which limits
                            // how far rendering runs ahead of sending.
                            prepared.send(page to bytes)
                        }
                    } catch (ce: CancellationException) {
                        // Rethrown so that producer.cancel() from the consumer is not logged or
                        // reported as a page failure.
                        throw ce
                    } catch (t: Throwable) {
                        // Report the failed page to the consumer so it shows an error.
                        AppLog.e("PrintPdf", "page ${pageIndex + 1}: prepare failed", t)
                        // trySend rather than send: this path must not suspend. If the buffer is
                        // full the marker is dropped, and failedPage still tells the consumer.
                        failedPage = pageIndex
                        prepared.trySend(pageIndex to null)
                    } finally {
                        // Closing ends the consumer's for loop in every case: normal end, null
                        // render, failure or cancellation.
                        prepared.close()
                    }
                }

                var labelsDone = 0
                var pagesDone = 0
                // Pages arrive in pageIndices order; the loop ends when the producer closes the
                // channel.
                for ((page, bytes) in prepared) {
                    if (bytes == null) {
                        // Cancelling stops further rendering; pages already sent stay printed.
                        producer.cancel()
                        printStatus.setError("Failed to render page ${page + 1}")
                        return@launch
                    }
                    // Progress counts finished pages, e.g. with 4 pages the third send shows 0.5.
                    printStatus.setSending(pagesDone.toFloat() / total)
                    val sendStart = System.currentTimeMillis()
                    val sent = driver.send(bytes)
                    AppLog.i(
                        "PrintPdf",
                        "page ${page + 1}: sent in ${System.currentTimeMillis() - sendStart} ms"
                    )
                    if (!sent) {
                        producer.cancel()
                        printStatus.setError("Failed to send page ${page + 1}")
                        return@launch
                    }
                    // The printer makes the copies from one encoded job, so each page adds copies
                    // to the label count.
                    labelsDone += copies
                    pagesDone++
                }
                // Covers a failure whose null marker was dropped because the buffer was full: the
                // consumer sends the queued pages, then reports the error here.
                failedPage?.let { page ->
                    printStatus.setError("Failed to render page ${page + 1}")
                    return@launch
                }
                printStatus.setSending(1f)
                printStatus.setSuccess("$labelsDone label(s) sent")
                record("PDF", settings, copies)
            } catch (t: Throwable) {
                // Stops the producer if the failure came from this coroutine, so it does not keep
                // rendering after the job has ended.
                coroutineContext.cancelChildren()
                printStatus.setError(t.message ?: "Print failed", t)
            }
        }
    }

    /** Fits each bitmap to the label, encodes it in the print language and sends it to the selected printer. */
    private suspend fun runJob(bitmaps: List<Bitmap>, copies: Int, useDithering: Boolean = true) {
        // Same checks and connection rule as printPagesLazy, but every bitmap is already in memory
        // and is processed in sequence.
        if (bitmaps.isEmpty()) {
            printStatus.setError("Nothing to print")
            return
        }
        printStatus.setPreparing()
        try {
            val settings = settingsRepo.settingsFlow.first()
            val mac = printerRepo.currentMac()
            if (mac.isNullOrBlank()) {
                printStatus.setError("No printer selected. Open Settings.")
                return
            }
            printStatus.setConnecting()
            val connected = (driver.isConnected && driver.connectedAddress == mac) ||
                driver.connect(mac)
            if (!connected) {
                printStatus.setError("Connection to printer failed")
                return
            }
            val total = bitmaps.size
            for ((index, source) in bitmaps.withIndex()) {
                // The caller's source bitmap is not recycled; only the scaled copy made here is
                // freed after encoding.
                val bmp = fitBitmapToLabel(source, settings)
                val data = PrintPipeline.encodeBitmap(bmp, settings, copies, useDithering)
                bmp.recycle()
                // Progress is set before each send, e.g. 0.0, 0.5 for two bitmaps, then 1 after
                // the loop.
                printStatus.setSending(index.toFloat() / total)
                val sent = driver.send(data)
                if (!sent) {
                    printStatus.setError("Failed to send page ${index + 1}")
                    return
                }
            }
            printStatus.setSending(1f)
            // The count assumes every bitmap was sent, which holds because any failed send returns
            // early.
            printStatus.setSuccess("${total * copies} label(s) sent")
            record("Picture", settings, copies)
        } catch (t: Throwable) {
            printStatus.setError(t.message ?: "Print failed", t)
        }
    }

    /**
     * Scale (never crop) a bitmap to fit within the label's printable area
     * (label size minus the margin on each side) so nothing is clipped.
     */
    private fun fitBitmapToLabel(src: Bitmap, settings: PrinterSettings): Bitmap {
        // The margin is taken from both sides of each dimension to get the printable area.
        val margin = BitmapToTspl.marginDots(settings.dotsPerMm)
        // Floors of 8 dots keep tiny or zero label sizes from giving a zero or negative area.
        val labelWidthDots =
            (settings.labelWidthMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val labelHeightDots =
            (settings.labelHeightMm * settings.dotsPerMm).toInt().coerceAtLeast(8)
        val maxW = (labelWidthDots - 2 * margin).coerceAtLeast(8)
        val maxH = (labelHeightDots - 2 * margin).coerceAtLeast(8)
        val srcW = src.width.coerceAtLeast(1)
        val srcH = src.height.coerceAtLeast(1)
        // The smaller ratio keeps the aspect ratio, e.g. a 576x300 source with maxW 288 and maxH
        // 208 gives min(0.5, 0.69) = 0.5 and a 288x150 result.
        val scale = minOf(maxW.toFloat() / srcW, maxH.toFloat() / srcH)
        // coerceIn keeps float rounding within the printable area and makes sure neither side is
        // zero.
        val targetW = (srcW * scale).toInt().coerceIn(1, maxW)
        val targetH = (srcH * scale).toInt().coerceIn(1, maxH)
        val output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        // White fill means any transparent parts of the source print as blank paper.
        output.eraseColor(android.graphics.Color.WHITE)
        // Filtering is only needed when the bitmap is actually resampled.
        val identity = targetW == srcW && targetH == srcH
        val canvas = Canvas(output)
        val dst = Rect(0, 0, targetW, targetH)
        // With no resampling, filtering and anti-aliasing are turned off so that pixels are copied
        // as they are.
        val paint = Paint().apply { isFilterBitmap = !identity; isAntiAlias = !identity }
        // A null source rect draws the whole source scaled into dst.
        canvas.drawBitmap(src, null, dst, paint)
        return output
    }

    /** Every finished print goes into the print history; a failure there leaves the print's success. */
    private suspend fun record(name: String, settings: PrinterSettings, copies: Int) {
        // runCatching swallows any error from history, so a print that was sent is still reported
        // as a success.
        runCatching {
            historyRepo.record(name, settings.labelWidthMm.toFloat(), settings.labelHeightMm.toFloat(), false, copies, "[]", "sent")
        }
    }
}
