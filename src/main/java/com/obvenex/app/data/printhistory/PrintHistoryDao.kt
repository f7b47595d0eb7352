/*
 * Declares Room queries over the print_history table. Room generates the implementation, and
 * writes made through these methods cause the observed list to emit again.
 */
package com.obvenex.app.data.printhistory

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PrintHistoryDao {
    /**
     * Returns the row id Room assigns, because the entity's default id of 0 lets autoGenerate pick
     * a new one.
     */
    @Insert
    suspend fun insert(entity: PrintHistoryEntity): Long

    /**
     * Emits a fresh list whenever the table changes, newest printedAt first. Rows with equal
     * printedAt have no set order.
     */
    @Query("SELECT * FROM print_history ORDER BY printedAt DESC")
    fun observeRecent(): Flow<List<PrintHistoryEntity>>

    @Query("SELECT * FROM print_history WHERE id = :id")
    suspend fun findById(id: Long): PrintHistoryEntity?

    @Delete
    suspend fun delete(entity: PrintHistoryEntity)

    @Query("DELETE FROM print_history WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM print_history")
    suspend fun deleteAll()
}
