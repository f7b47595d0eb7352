package com.obvenex.app.printer

import android.graphics.Bitmap
import android.graphics.Color
import com.obvenex.app.data.settings.PrinterSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapToTsplTest {

    @Test
    fun rawJobHasHeaderOneBitmapStripAndCopies() {
        // 16 x 8 picture, left half black, on a 10 x 5 mm label at 8 dots/mm (80 x 40 dots).
        val bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (y in 0 until 8) for (x in 0 until 8) bitmap.setPixel(x, y, Color.BLACK)
        val settings = PrinterSettings(labelWidthMm = 10, labelHeightMm = 5, gapMm = 3, darkness = 12,
            speedMmSec = 101.6f, useCompressedBitmap = false)

        val job = BitmapToTspl.buildJob(bitmap, settings, copies = 2)

        val head = "SIZE 10 mm, 5 mm\r\nGAP 3 mm, 0 mm\r\nDENSITY 12\r\nSPEED 4\r\nCLS\r\n" +
            // Centred at (32,16); cropped to the inked byte column: 1 byte a row, 8 rows.
            "BITMAP 32,16,1,8,0,"
        val tail = "\r\nPRINT 1,2\r\n"
        assertEquals(head, String(job, 0, head.length, Charsets.ISO_8859_1))
        // 0 bits print: the black left half packs to 0x00 in every row.
        assertArrayEquals(ByteArray(8), job.copyOfRange(head.length, head.length + 8))
        assertEquals(tail, String(job, head.length + 8, job.size - head.length - 8, Charsets.ISO_8859_1))
    }
}
