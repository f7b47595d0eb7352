/*
 * Row of the saved_pdfs table: a stored file path, page count and timestamps, plus edit settings
 * that default to zero and an empty JSON object.
 */
package com.obvenex.app.data.savedpdfs

@androidx.room.Entity(tableName = "saved_pdfs")
data class SavedPdfEntity(
    @androidx.room.PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val storedPath: String,
    val pageCount: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val rotation: Int = 0,
    val brightness: Int = 0,
    val contrast: Int = 0,
    val cropsJson: String = "{}",
)
