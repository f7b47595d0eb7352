/*
 * Keeps user-picked PDFs by copying each one into a private folder and storing one database row
 * per copy, with its name, page count, timestamps and view settings. Reads pass straight to the
 * DAO, and writes run on the IO dispatcher. Updating, renaming and deleting first load the row by
 * id and do nothing if it is missing. Deleting also removes the copied file.
 */
package com.obvenex.app.data.savedpdfs

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

@Singleton
class SavedPdfRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: SavedPdfDao
) {
    /**
     * Built on first use, so the folder exists before save writes into it. The result of mkdirs is
     * ignored.
     */
    private val pdfsDir: File by lazy {
        File(context.filesDir, "saved_pdfs").apply { mkdirs() }
    }

    fun observeAll(): Flow<List<SavedPdfEntity>> = dao.observeAll()

    suspend fun findById(id: Long): SavedPdfEntity? = dao.findById(id)

    /**
     * Copy the PDF at [uri] into app-internal storage and create a
     * row in the DB. Returns the generated id (or null if the source
     * couldn't be opened or saving failed).
     */
    suspend fun save(
        uri: Uri,
        displayName: String,
        rotation: Int,
        brightness: Int,
        contrast: Int,
        cropsJson: String
    ): Long? = withContext(Dispatchers.IO) {
        runCatching {
            val timestamp = System.currentTimeMillis()
            // The file name reuses the same timestamp that is stored as both createdAt and
            // updatedAt.
            val file = File(pdfsDir, "pdf_$timestamp.pdf")
            // If the resolver gives no stream, this returns null from runCatching, so save returns
            // null and neither a file nor a row is created.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            } ?: return@runCatching null

            // Page count is read by reopening the copy with PdfRenderer. A copy it cannot parse is
            // still saved, with pageCount 0.
            val pageCount = runCatching {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                    PdfRenderer(pfd).use { it.pageCount }
                }
            }.getOrDefault(0)

            val entity = SavedPdfEntity(
                name = displayName.ifBlank { "Untitled PDF" },
                storedPath = file.absolutePath,
                pageCount = pageCount,
                createdAt = timestamp,
                updatedAt = timestamp,
                rotation = rotation,
                brightness = brightness,
                contrast = contrast,
                cropsJson = cropsJson
            )
            // The id from insert is the result. Any exception while copying or inserting becomes
            // null through getOrNull.
            dao.insert(entity)
        }.getOrNull()
    }

    suspend fun updateState(
        id: Long,
        name: String,
        rotation: Int,
        brightness: Int,
        contrast: Int,
        cropsJson: String
    ): Unit = withContext(Dispatchers.IO) {
        // A blank name keeps the stored one: "" over an existing "Scan" leaves "Scan", while the
        // view settings are always overwritten.
        dao.findById(id)?.let { existing ->
            dao.update(
                existing.copy(
                    name = name.ifBlank { existing.name },
                    updatedAt = System.currentTimeMillis(),
                    rotation = rotation,
                    brightness = brightness,
                    contrast = contrast,
                    cropsJson = cropsJson
                )
            )
        }
    }

    suspend fun rename(id: Long, newName: String): Unit = withContext(Dispatchers.IO) {
        dao.findById(id)?.let { existing ->
            dao.update(
                existing.copy(
                    name = newName.ifBlank { existing.name },
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }

    suspend fun delete(id: Long): Unit = withContext(Dispatchers.IO) {
        dao.findById(id)?.let { existing ->
            runCatching { File(existing.storedPath).delete() }
            dao.deleteById(id)
        }
    }
}
