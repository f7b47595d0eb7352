/*
 * Imports a picked spreadsheet for a design by reading the file's first bytes to choose the XLSX
 * or CSV parser, then saving a binding (URI, display name, JSON column list, row count) and a row
 * pointer reset to zero, both under the same design id. Later calls re-open the stored URI and
 * re-parse it on demand, or move the pointer forward through the pointer DAO.
 */
package com.obvenex.app.data.excel

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obvenex.app.data.counters.ExcelPointerDao
import com.obvenex.app.data.counters.ExcelPointerEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray

@Singleton
class ExcelRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bindingDao: ExcelBindingDao,
    private val pointerDao: ExcelPointerDao
) {
    private val csv = CsvParser()
    private val xlsx = XlsxParser()

    /**
     * Only Success carries the parsed sheet, so callers of importFile can use it without parsing
     * the file a second time.
     */
    sealed class ImportResult {
        data class Success(val parsed: ParsedSpreadsheet) : ImportResult()
        object EmptyFile : ImportResult()
        object ParseError : ImportResult()
    }

    /** Inspect a picked file, decide CSV vs XLSX, parse and persist a binding. */
    suspend fun importFile(designId: String, uri: Uri): ImportResult {
        // Persist read permission so we can re-open this URI later.
        try {
            // A provider that offers no persistable grant makes this throw; the import still goes
            // ahead, but reopening the URI later may fail.
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (_: Throwable) {
            // Failure to persist the permission is ignored.
        }

        // Both checks run before any write, so a failed import leaves an existing binding and
        // pointer as they were.
        val parsed = parseAny(uri) ?: return ImportResult.ParseError
        if (parsed.columns.isEmpty()) return ImportResult.EmptyFile

        // For example, "primary:Download/data.xlsx" becomes "data.xlsx", and "document:1234"
        // becomes "1234"; "data.csv" is used only when the URI has no path segment.
        val displayName = uri.lastPathSegment?.substringAfterLast('/')?.substringAfterLast(':') ?: "data.csv"
        bindingDao.upsert(
            ExcelBindingEntity(
                designId = designId,
                fileUri = uri.toString(),
                fileName = displayName,
                columnsJson = encodeColumns(parsed.columns),
                totalRows = parsed.rows.size
            )
        )
        // Reset pointer for this binding.
        pointerDao.upsert(
            ExcelPointerEntity(
                designId = designId,
                filePath = uri.toString(),
                nextRowIndex = 0,
                totalRows = parsed.rows.size
            )
        )
        return ImportResult.Success(parsed)
    }

    /**
     * Re-open the binding's file and parse it into memory. Returns null if the
     * binding is missing or the file can't be parsed.
     */
    suspend fun parseAgain(designId: String): ParsedSpreadsheet? {
        val binding = bindingDao.get(designId) ?: return null
        val uri = Uri.parse(binding.fileUri)
        // The format is detected again on every parse, so the binding never has to store it.
        return parseAny(uri)
    }

    private fun parseAny(uri: Uri): ParsedSpreadsheet? {
        // XLSX files are ZIP archives and start with "PK".
        val isXlsx = runCatching {
            // A null stream or any exception, such as a revoked permission, yields false, and the
            // file goes to the CSV parser.
            context.contentResolver.openInputStream(uri)?.use { ins ->
                val header = ByteArray(4)
                // An empty stream returns -1, and a short read still works because only the first
                // two bytes are checked.
                val read = ins.read(header)
                read >= 2 && header[0] == 0x50.toByte() && header[1] == 0x4B.toByte()
            } ?: false
        }.getOrDefault(false)
        return if (isXlsx) xlsx.parse(context, uri) else csv.parse(context, uri)
    }

    suspend fun getBinding(designId: String): ExcelBindingEntity? = bindingDao.get(designId)

    suspend fun clearBinding(designId: String) {
        // Only the binding row is removed; the pointer row for this design stays in place.
        bindingDao.delete(designId)
    }

    suspend fun advancePointer(designId: String, count: Int): Int = pointerDao.advance(designId, count)

    companion object {
        // For example, the columns Name and Price encode to ["Name","Price"], and decodeColumns
        // turns that back into a list.
        fun encodeColumns(cols: List<String>): String {
            val arr = JSONArray()
            cols.forEach { arr.put(it) }
            return arr.toString()
        }

        // Malformed JSON gives an empty list instead of throwing.
        fun decodeColumns(json: String): List<String> = runCatching {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }
        }.getOrDefault(emptyList())
    }
}
