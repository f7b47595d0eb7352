/*
 * Reads, watches, writes and deletes one row cursor per design, and advance moves that cursor
 * inside a transaction so callers get the row to print from.
 */
package com.obvenex.app.data.counters

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ExcelPointerDao {
    @Query("SELECT * FROM excel_pointers WHERE designId = :designId")
    suspend fun get(designId: String): ExcelPointerEntity?

    @Query("SELECT * FROM excel_pointers WHERE designId = :designId")
    fun observe(designId: String): Flow<ExcelPointerEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(pointer: ExcelPointerEntity)

    /** 读取当前指针并前进 count 行；totalRows > 0 时按 totalRows 取模回绕。无记录时返回 0。 */
    @Transaction
    suspend fun advance(designId: String, count: Int): Int {
        val existing = get(designId) ?: return 0
        val current = existing.nextRowIndex
        // Example: nextRowIndex 8, count 3, totalRows 10 gives 11 % 10 = 1 stored and 8 returned;
        // with totalRows 0 it stores 11.
        val n = (existing.nextRowIndex + count).let { next ->
            if (existing.totalRows > 0) next % existing.totalRows else next
        }
        // copy keeps filePath and totalRows, so only the index and timestamp change.
        upsert(
            existing.copy(
                nextRowIndex = n,
                updatedAt = System.currentTimeMillis(),
            )
        )
        return current
    }

    @Query("DELETE FROM excel_pointers WHERE designId = :designId")
    suspend fun delete(designId: String)
}
