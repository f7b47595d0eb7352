/*
 * Room database for the saved_pdfs table at schema version 2, reached through savedPdfDao.
 */
package com.obvenex.app.data.savedpdfs

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [SavedPdfEntity::class], version = 2, exportSchema = false)
abstract class SavedPdfDatabase : RoomDatabase() {
    abstract fun savedPdfDao(): SavedPdfDao
}
