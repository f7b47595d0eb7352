/*
 * Room queries over the saved_pdfs table, used to add, modify, watch, fetch and remove stored PDF
 * records.
 */
package com.obvenex.app.data.savedpdfs

import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@androidx.room.Dao
interface SavedPdfDao {
    @Insert
    suspend fun insert(entity: SavedPdfEntity): Long

    /**
     * Matches the row by primary key, so the entity must carry the id that insert returned. If no
     * row matches, nothing changes.
     */
    @androidx.room.Update
    suspend fun update(entity: SavedPdfEntity)

    @Query("SELECT * FROM saved_pdfs ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<SavedPdfEntity>>

    @Query("SELECT * FROM saved_pdfs WHERE id = :id")
    suspend fun findById(id: Long): SavedPdfEntity?

    @Query("DELETE FROM saved_pdfs WHERE id = :id")
    suspend fun deleteById(id: Long)
}
