/*
 * Room database whose only table holds label drafts, at schema version 1 without an exported
 * schema.
 */
package com.obvenex.app.data.drafts

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [LabelDraftEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class DraftsDatabase : RoomDatabase() {
    abstract fun labelDraftDao(): LabelDraftDao
}
