/*
 * Wraps PrintHistoryDao so it can be injected as one shared instance, and passes reads and deletes
 * straight through. Only record adds logic of its own: it fills in a timestamp and a fallback name
 * before inserting.
 */
package com.obvenex.app.data.printhistory

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class PrintHistoryRepository @Inject constructor(
    private val dao: PrintHistoryDao,
) {
    fun observeRecent(): Flow<List<PrintHistoryEntity>> = dao.observeRecent()

    suspend fun findById(id: Long): PrintHistoryEntity? = dao.findById(id)

    /**
     * Stamps printedAt with the current system time in milliseconds. A blank or whitespace-only
     * name such as "  " is stored as Untitled. Returns the id of the new row.
     */
    suspend fun record(
        name: String,
        widthMm: Float,
        heightMm: Float,
        isCircle: Boolean,
        copies: Int,
        elementsJson: String,
        status: String,
    ): Long = dao.insert(
        PrintHistoryEntity(
            name = name.ifBlank { "Untitled" },
            widthMm = widthMm,
            heightMm = heightMm,
            isCircle = isCircle,
            copies = copies,
            elementsJson = elementsJson,
            printedAt = System.currentTimeMillis(),
            status = status,
        ),
    )

    suspend fun deleteById(id: Long) = dao.deleteById(id)

    suspend fun deleteAll() = dao.deleteAll()
}
