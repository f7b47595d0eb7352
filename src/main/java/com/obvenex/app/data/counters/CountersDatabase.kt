/*
 * Room database keeping per-design serial counters, Excel bindings and Excel row pointers, with
 * one DAO per table.
 */
package com.obvenex.app.data.counters

import androidx.room.Database
import androidx.room.RoomDatabase

import com.obvenex.app.data.excel.ExcelBindingDao
import com.obvenex.app.data.excel.ExcelBindingEntity

/**
 * Changing any listed entity's columns requires raising version.
 */
@Database(
    entities = [
        SerialCounterEntity::class,
        ExcelBindingEntity::class,
        ExcelPointerEntity::class,
    ],
    version = 1,
    exportSchema = true,
)
abstract class CountersDatabase : RoomDatabase() {
    abstract fun serialCounterDao(): SerialCounterDao
    abstract fun excelBindingDao(): ExcelBindingDao
    abstract fun excelPointerDao(): ExcelPointerDao
}
