/*
 * Room access for label draft rows: suspend writes and lookups, plus a Flow of all drafts.
 */
package com.obvenex.app.data.drafts

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface LabelDraftDao {

    /**
     * Returns the row id Room assigns to the new draft.
     */
    @Insert
    suspend fun insert(entity: LabelDraftEntity): Long

    @Update
    suspend fun update(entity: LabelDraftEntity)

    @Delete
    suspend fun delete(entity: LabelDraftEntity)

    /** Lists all drafts newest-first. */
    @Query("SELECT * FROM label_drafts ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<LabelDraftEntity>>

    /**
     * Returns null when no draft has this id.
     */
    @Query("SELECT * FROM label_drafts WHERE id = :id")
    suspend fun findById(id: Long): LabelDraftEntity?

    @Query("DELETE FROM label_drafts WHERE id = :id")
    suspend fun deleteById(id: Long)
}
