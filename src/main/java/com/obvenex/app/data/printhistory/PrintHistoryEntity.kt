package com.obvenex.app.data.printhistory

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A record of a label that was sent to the printer, including the composition
 * JSON of its elements.
 */
@Entity(tableName = "print_history")
data class PrintHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val widthMm: Float,
    val heightMm: Float,
    val isCircle: Boolean,
    val copies: Int,
    val elementsJson: String,
    val printedAt: Long,
    val status: String,
)
