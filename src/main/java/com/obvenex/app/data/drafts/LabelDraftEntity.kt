/*
 * Defines the Room row for one saved label draft: its name, size in millimetres, circle flag,
 * elements held as JSON text, and creation and update times.
 */
package com.obvenex.app.data.drafts

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "label_drafts")
data class LabelDraftEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val widthMm: Float,
    val heightMm: Float,
    val isCircle: Boolean,
    /** JSON-encoded list of [LabelElement]. */
    val elementsJson: String,
    val createdAt: Long,
    val updatedAt: Long,
)
