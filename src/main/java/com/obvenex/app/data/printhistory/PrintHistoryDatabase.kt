/*
 * Room database that holds just the print_history table at schema version 1. Callers reach that
 * table through printHistoryDao.
 */
package com.obvenex.app.data.printhistory

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PrintHistoryEntity::class], version = 1, exportSchema = false)
abstract class PrintHistoryDatabase : RoomDatabase() {
    abstract fun printHistoryDao(): PrintHistoryDao
}
