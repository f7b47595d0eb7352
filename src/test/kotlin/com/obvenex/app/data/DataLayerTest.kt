/*
 * Exercises each repository of the data layer on the databases and DataStore files that
 * PersistenceModule and the repositories open on Robolectric. Each test builds its own repository
 * from the module's provide functions and runs inside runBlocking. Lists are read back with
 * first() on the observed flow, so each assertion sees one snapshot. The cases cover drafts, saved
 * PDFs together with their stored copy, the ordering of print history, settings that come back
 * adjusted, serial counters, and CSV and XLSX imports that must parse to the same table again from
 * their stored binding.
 */
package com.obvenex.app.data

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.data.di.PersistenceModule
import com.obvenex.app.data.drafts.LabelDraftRepository
import com.obvenex.app.data.excel.ExcelRepository
import com.obvenex.app.data.printer.PrinterRepository
import com.obvenex.app.data.printhistory.PrintHistoryRepository
import com.obvenex.app.data.savedpdfs.SavedPdfRepository
import com.obvenex.app.data.settings.SettingsRepository
import com.obvenex.app.printer.encode.PrinterLanguage
import com.obvenex.app.ui.editor.LabelElement
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer as the app builds it (PersistenceModule, DataStore files), on Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * The Robolectric application context; every database and DataStore in these tests is opened
     * on it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun draftsAreSavedListedRenamedDuplicatedReloadedAndDeleted() = runBlocking {
        // The DAO comes from the same provide functions the app uses, so the real database setup
        // is exercised.
        val repo = LabelDraftRepository(PersistenceModule.provideLabelDraftDao(PersistenceModule.provideDraftsDatabase(context)))
        val elements = listOf(LabelElement.Text(text = "Price 10", bold = true), LabelElement.Line(widthMm = 40f))
        // A null id creates a new draft; the returned id is used by every later call.
        val id = repo.save(null, "Shelf", 75f, 125f, false, elements)
        assertEquals(listOf("Shelf"), repo.observeAll().first().map { it.name })

        repo.rename(id, "Shelf label")
        // duplicate returns a nullable id, and !! asserts it succeeded; the copy's name gets "
        // (copy)" appended, as the next line checks.
        val copyId = repo.duplicate(id)!!
        assertEquals(setOf("Shelf label", "Shelf label (copy)"), repo.observeAll().first().map { it.name }.toSet())

        val loaded = repo.load(id)!!
        assertEquals(elements, loaded.elements)
        assertEquals(75f, loaded.widthMm)
        // Saving with an existing id updates that draft in place and returns the same id instead
        // of creating another.
        assertEquals(id, repo.save(id, "", 50f, 30f, true, elements.take(1)))
        assertEquals("Shelf label", repo.load(id)!!.name) // a blank name keeps the old one

        repo.delete(id)
        assertNull(repo.load(id))
        // Only the copy is left, which shows the duplicate is a separate row that deleting the
        // original leaves alone.
        assertEquals(listOf(copyId), repo.observeAll().first().map { it.id })
    }

    @Test
    fun savedPdfIsCopiedListedUpdatedRenamedAndDeletedWithItsFile() = runBlocking {
        // Besides the DAO, the repository takes the context so it can copy the PDF into app
        // storage.
        val repo = SavedPdfRepository(context, PersistenceModule.provideSavedPdfDao(PersistenceModule.provideSavedPdfDatabase(context)))
        // The test compares only this text with the stored copy, so a minimal file is enough.
        val source = File(context.cacheDir, "in.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        // The arguments after the name are the stored view state, and 90 comes back as rotation.
        // The id is nullable, and !! asserts that the save succeeded.
        val id = repo.save(Uri.fromFile(source), "Invoice", 90, 5, -5, "{\"0\":[0,0,1,1]}")!!
        val row = repo.observeAll().first().single()
        val stored = File(row.storedPath)
        // The copy lives under filesDir/saved_pdfs, not at the source path.
        assertEquals(File(context.filesDir, "saved_pdfs"), stored.parentFile)
        assertEquals(source.readText(), stored.readText())
        assertEquals(90, row.rotation)

        // updateState also sets a name, but rename runs after it, so the name ends as "Final"
        // while rotation and crops keep the values from updateState.
        repo.updateState(id, "Invoice 2", 180, 1, 2, "{}")
        repo.rename(id, "Final")
        val updated = repo.findById(id)!!
        assertEquals("Final", updated.name)
        assertEquals(180, updated.rotation)
        assertEquals("{}", updated.cropsJson)

        repo.delete(id)
        assertNull(repo.findById(id))
        // Deleting the row removes the stored copy as well.
        assertFalse(stored.exists())
    }

    @Test
    fun printHistoryListsNewestFirstDeletesOneAndClears() = runBlocking {
        val repo = PrintHistoryRepository(PersistenceModule.providePrintHistoryDao(PersistenceModule.providePrintHistoryDatabase(context)))
        // record returns the new entry's id, which is used below to delete exactly this entry.
        val first = repo.record("A", 50f, 30f, false, 1, "[]", "sent")
        // The pause keeps the two records apart in time, so the newest-first order does not rest
        // on a tie.
        Thread.sleep(5)
        repo.record("", 40f, 40f, true, 3, "[]", "sent")
        // The blank name comes back as "Untitled" and is listed first as the newer entry.
        assertEquals(listOf("Untitled", "A"), repo.observeRecent().first().map { it.name })

        repo.deleteById(first)
        assertEquals(listOf("Untitled"), repo.observeRecent().first().map { it.name })
        repo.deleteAll()
        assertTrue(repo.observeRecent().first().isEmpty())
    }

    @Test
    fun settingsAndSelectedPrinterAreStoredAndReadBack() = runBlocking {
        val settings = SettingsRepository(context)
        settings.setLabelSize(60, 40)
        settings.setGap(25)
        settings.setDarkness(0)
        settings.setSpeed(500f)
        settings.setPrintLanguage(PrinterLanguage.ZPL)
        settings.setUseCompressedBitmap(false)
        // Some values read back differently from what was set: a 25 mm gap reads as 10, darkness 0
        // as 1, and 500 mm/s as 152.4.
        val s = settings.settingsFlow.first()
        assertEquals(60, s.labelWidthMm)
        assertEquals(40, s.labelHeightMm)
        assertEquals(10, s.gapMm)
        assertEquals(1, s.darkness)
        assertEquals(152.4f, s.speedMmSec)
        assertEquals(PrinterLanguage.ZPL, s.printLanguage)
        assertFalse(s.useCompressedBitmap)

        val printers = PrinterRepository(context)
        printers.setPrinter("00:11:22:33:44:55", "Label printer")
        // currentMac returns the saved address; after clearPrinter it is null.
        assertEquals("00:11:22:33:44:55", printers.currentMac())
        printers.clearPrinter()
        assertNull(printers.currentMac())
    }

    @Test
    fun serialCountersReserveConsecutiveValues() = runBlocking {
        val dao = PersistenceModule.provideSerialCounterDao(PersistenceModule.provideCountersDatabase(context))
        // Each call reserves a block of 5 consecutive values starting where the last one ended:
        // 100..104, then 105..109, which leaves the stored current value at 110. The key "other"
        // is counted separately, starting from 1.
        assertEquals(100, dao.advanceAndGet("design", "serial", 100, 5))
        assertEquals(105, dao.advanceAndGet("design", "serial", 100, 5))
        assertEquals(1, dao.advanceAndGet("design", "other", 1, 1))
        assertEquals(110, dao.get("design", "serial")!!.currentValue)
    }

    @Test
    fun csvAndXlsxImportsParseAgainToTheSameTable() = runBlocking {
        val db = PersistenceModule.provideCountersDatabase(context)
        // The binding DAO and the pointer DAO both come from the counters database.
        val repo = ExcelRepository(context, PersistenceModule.provideExcelBindingDao(db), PersistenceModule.provideExcelPointerDao(db))

        // The CSV mixes CRLF and LF line ends, has a quoted field holding a comma, and has a
        // doubled quote inside quotes, which parses to a single quote: "2""5" becomes 2"5.
        val csv = File(context.cacheDir, "items.csv").apply { writeText("Name,Price\r\n\"Tea, green\",10\nCoffee,\"2\"\"5\"\n") }
        val imported = repo.importFile("d1", Uri.fromFile(csv)) as ExcelRepository.ImportResult.Success
        assertEquals(listOf("Name", "Price"), imported.parsed.columns)
        assertEquals(listOf("Tea, green", "Coffee"), imported.parsed.rows.map { it["Name"] })
        assertEquals("2\"5", imported.parsed.rows[1]["Price"])
        // parseAgain reads the binding stored under d1 again and must give an equal table.
        assertEquals(imported.parsed, repo.parseAgain("d1"))
        assertEquals("items.csv", repo.getBinding("d1")!!.fileName)
        // advancePointer returns the pointer's value before the step: 0 first, then 1.
        assertEquals(0, repo.advancePointer("d1", 1))
        assertEquals(1, repo.advancePointer("d1", 1))

        val xlsx = File(context.cacheDir, "items.xlsx")
        ZipOutputStream(xlsx.outputStream()).use { zip ->
            fun part(name: String, xml: String) { zip.putNextEntry(ZipEntry(name)); zip.write(xml.toByteArray()); zip.closeEntry() }
            val main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main"
            val rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
            // The workbook names its sheet only by relationship id rId7, which the rels part maps
            // to worksheets/items.xml, so the reader has to follow the relationship to find the
            // sheet.
            part("xl/workbook.xml", "<workbook xmlns=\"$main\" xmlns:r=\"$rel\"><sheets><sheet name=\"Items\" sheetId=\"1\" r:id=\"rId7\"/></sheets></workbook>")
            part("xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId7\" Target=\"worksheets/items.xml\"/></Relationships>")
            // Shared string 2 is split into two rich-text runs, which must be joined into "Tea,
            // green".
            part("xl/sharedStrings.xml", "<sst xmlns=\"$main\"><si><t>Name</t></si><si><t>Price</t></si><si><r><t>Tea</t></r><r><t>, green</t></r></si></sst>")
            // Row 3 is missing and row 4 has only column B, as an inline string; the expected rows
            // show A4 as an empty Name and no row for the gap.
            part("xl/worksheets/items.xml", "<worksheet xmlns=\"$main\"><sheetData>" +
                "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c></row>" +
                "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>2</v></c><c r=\"B2\"><v>10</v></c></row>" +
                "<row r=\"4\"><c r=\"B4\" t=\"inlineStr\"><is><t>7</t></is></c></row>" +
                "</sheetData></worksheet>")
        }
        val fromXlsx = repo.importFile("d2", Uri.fromFile(xlsx)) as ExcelRepository.ImportResult.Success
        assertEquals(listOf("Name", "Price"), fromXlsx.parsed.columns)
        assertEquals(listOf(mapOf("Name" to "Tea, green", "Price" to "10"), mapOf("Name" to "", "Price" to "7")),
            fromXlsx.parsed.rows.map { it.values })
        // The XLSX binding must also parse again to an equal table.
        assertEquals(fromXlsx.parsed, repo.parseAgain("d2"))
    }
}
