package com.obvenex.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity — stores a saved label project locally on-device.
 * The [jsonPayload] field holds the project JSON, so the canvas can be restored on next open.
 */
@Entity(tableName = "label_drafts")
data class LabelDraft(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val widthMm: Int,
    val heightMm: Int,
    @ColumnInfo(name = "json_payload") val jsonPayload: String,           // raw project JSON
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis()
)
