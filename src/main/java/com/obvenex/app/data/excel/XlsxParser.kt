/*
 * Unzips the workbook into memory, keeping only .xml and .rels entries, finds the first sheet's
 * part through workbook.xml and its relationships, loads the shared string table, then walks the
 * sheet's cells into rows of strings. The first row becomes trimmed headers and each later row is
 * keyed by them. Any exception while reading or parsing becomes null through runCatching.
 */
package com.obvenex.app.data.excel

import android.content.Context
import android.net.Uri
import android.util.Xml
import java.io.InputStream
import java.util.zip.ZipInputStream
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the first sheet of an .xlsx file (a zip of XML parts) into the same shape as
 * [CsvParser.parse]: the first row gives the column names, the others the data rows.
 */
class XlsxParser {

    /** Null when the file cannot be opened or is not a readable workbook. */
    fun parse(context: Context, uri: Uri): ParsedSpreadsheet? = runCatching {
        // runCatching is inline, so these returns leave parse itself, not just the lambda.
        val parts = context.contentResolver.openInputStream(uri)?.use { readParts(it) } ?: return null
        val strings = parts["xl/sharedStrings.xml"]?.let { sharedStrings(it) } ?: emptyList()
        val sheet = parts[firstSheetPath(parts)] ?: return null
        val rows = sheetRows(sheet, strings)
        if (rows.isEmpty()) return ParsedSpreadsheet(emptyList(), emptyList())
        val headers = rows.first().map { it.trim() }
        // Cells past the header count are dropped and missing ones become ""; with duplicate
        // headers toMap keeps the later cell.
        val data = rows.drop(1).map { cells ->
            DataRow(headers.mapIndexed { i, h -> h to cells.getOrElse(i) { "" } }.toMap())
        }
        ParsedSpreadsheet(headers, data)
    }.getOrNull()

    private fun readParts(input: InputStream): Map<String, ByteArray> {
        val parts = mutableMapOf<String, ByteArray>()
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.name.endsWith(".xml") || entry.name.endsWith(".rels")) parts[entry.name] = zip.readBytes()
            }
        }
        return parts
    }

    /** The first <sheet> of workbook.xml, followed through the workbook's relationships. */
    private fun firstSheetPath(parts: Map<String, ByteArray>): String {
        // The null check keeps only the first <sheet>; with namespaces processed, "id" matches the
        // r:id attribute by its local name.
        var relId: String? = null
        parts["xl/workbook.xml"]?.let { xml ->
            forEachStart(xml) { p -> if (p.name == "sheet" && relId == null) relId = attr(p, "id") }
        }
        var target: String? = null
        parts["xl/_rels/workbook.xml.rels"]?.let { xml ->
            forEachStart(xml) { p -> if (p.name == "Relationship" && attr(p, "Id") == relId) target = attr(p, "Target") }
        }
        // With no relationship found, the usual first-sheet path is assumed; a relative target
        // such as "worksheets/sheet2.xml" becomes "xl/worksheets/sheet2.xml".
        val t = target ?: return "xl/worksheets/sheet1.xml"
        return if (t.startsWith("/")) t.removePrefix("/") else "xl/$t"
    }

    private fun sharedStrings(xml: ByteArray): List<String> {
        val strings = mutableListOf<String>()
        val current = StringBuilder()
        val p = parser(xml)
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            when {
                p.eventType == XmlPullParser.START_TAG && p.name == "si" -> current.clear()
                // An <si> with several rich-text runs gets every <t> run concatenated into one
                // string.
                p.eventType == XmlPullParser.START_TAG && p.name == "t" -> current.append(p.nextText())
                p.eventType == XmlPullParser.END_TAG && p.name == "si" -> strings += current.toString()
            }
        }
        return strings
    }

    private fun sheetRows(xml: ByteArray, strings: List<String>): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        var column = 0
        var type: String? = null
        val p = parser(xml)
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            // Checked before the START_TAG filter below, because a row ends on an END_TAG.
            if (p.eventType == XmlPullParser.END_TAG && p.name == "row") rows += row
            if (p.eventType != XmlPullParser.START_TAG) continue
            when (p.name) {
                "row" -> row = mutableListOf()
                "c" -> {
                    // A cell without an "r" reference goes at the next free position.
                    column = attr(p, "r")?.let { columnIndex(it) } ?: row.size
                    type = attr(p, "t")
                }
                "v", "t" -> {
                    // "t" covers inline strings; for type "s" the text is a shared-string index, a
                    // non-number throws and nulls the whole parse, and an out-of-range index gives
                    // "".
                    val text = p.nextText()
                    val value = when (type) {
                        "s" -> strings.getOrElse(text.trim().toInt()) { "" }
                        "b" -> if (text.trim() == "1") "TRUE" else "FALSE"
                        else -> text
                    }
                    // Pads skipped columns, so a cell at "C" after only "A" leaves "" at index 1.
                    while (row.size < column) row += ""
                    // A second value for the same column, such as another inline run, is appended
                    // rather than overwriting.
                    if (row.size == column) row += value else row[column] = row[column] + value
                }
            }
        }
        return rows
    }

    /** "C7" -> 2: the letters of a cell reference as a 0-based column. */
    private fun columnIndex(ref: String): Int =
        ref.takeWhile { it.isLetter() }.fold(0) { acc, ch -> acc * 26 + (ch.uppercaseChar() - 'A' + 1) } - 1

    private fun parser(xml: ByteArray): XmlPullParser = Xml.newPullParser().apply {
        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        setInput(xml.inputStream(), "UTF-8")
    }

    private fun forEachStart(xml: ByteArray, action: (XmlPullParser) -> Unit) {
        val p = parser(xml)
        while (p.next() != XmlPullParser.END_DOCUMENT) if (p.eventType == XmlPullParser.START_TAG) action(p)
    }

    private fun attr(p: XmlPullParser, name: String): String? =
        (0 until p.attributeCount).firstOrNull { p.getAttributeName(it) == name }?.let { p.getAttributeValue(it) }
}
