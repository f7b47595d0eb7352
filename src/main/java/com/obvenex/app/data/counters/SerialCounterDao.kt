/*
 * Keeps one serial counter per design and element; advanceAndGet reads the value and stores the
 * next one inside a transaction, returning the number to print.
 */
package com.obvenex.app.data.counters

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface SerialCounterDao {
    @Query("SELECT * FROM serial_counters WHERE designId = :designId AND elementId = :elementId")
    suspend fun get(designId: String, elementId: String): SerialCounterEntity?

    @Query("SELECT * FROM serial_counters WHERE designId = :designId")
    fun observeForDesign(designId: String): Flow<List<SerialCounterEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(counter: SerialCounterEntity)

    /** 读取当前值并 +step，事务保证原子。返回"打印前"的当前值。 */
    @Transaction
    suspend fun advanceAndGet(designId: String, elementId: String, startValue: Int, step: Int): Int {
        val current = get(designId, elementId)
        // startValue only matters for a missing row: startValue 1, step 1 returns 1 and stores 2,
        // and the next call returns 2 and stores 3.
        val before = current?.currentValue ?: startValue
        upsert(SerialCounterEntity(designId, elementId, before + step))
        return before
    }

    /**
     * Removing rows makes later calls restart from startValue.
     */
    @Query("DELETE FROM serial_counters WHERE designId = :designId")
    suspend fun deleteForDesign(designId: String)
}
