/*
 * Room database at schema version 1 whose only table, label_drafts, is reached through
 * labelDraftDao.
 */
package com.obvenex.app.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [LabelDraft::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun labelDraftDao(): LabelDraftDao
}
