/*
 * Room access to excel_bindings keyed by designId: replace-on-insert, a one-shot read, a Flow read
 * and delete.
 */
package com.obvenex.app.data.excel

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExcelBindingDao {

    /**
     * A second insert with the same designId overwrites the stored binding.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(binding: ExcelBindingEntity)

    @Query("SELECT * FROM excel_bindings WHERE designId = :designId")
    suspend fun get(designId: String): ExcelBindingEntity?

    @Query("SELECT * FROM excel_bindings WHERE designId = :designId")
    fun observe(designId: String): Flow<ExcelBindingEntity?>

    @Query("DELETE FROM excel_bindings WHERE designId = :designId")
    suspend fun delete(designId: String)
}
