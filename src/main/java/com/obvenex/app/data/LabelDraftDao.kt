/*
 * Room queries for saved drafts: observeAll re-emits the whole list, newest updated_at first, on
 * every table change; upsert replaces a row with the same id, and an id of 0 gets a generated key.
 */
package com.obvenex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface LabelDraftDao {

    @Query("SELECT * FROM label_drafts ORDER BY updated_at DESC")
    fun observeAll(): Flow<List<LabelDraft>>

    @Query("SELECT * FROM label_drafts WHERE id = :id")
    suspend fun getById(id: Long): LabelDraft?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(draft: LabelDraft): Long

    @Query("DELETE FROM label_drafts WHERE id = :id")
    suspend fun deleteById(id: Long)
}
