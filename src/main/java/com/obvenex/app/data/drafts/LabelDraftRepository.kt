/*
 * Wraps the draft DAO so callers pass LabelElement lists rather than JSON text. save and load
 * convert through ElementJsonCodec, while duplicate copies the stored JSON unchanged. save inserts
 * a new row or updates an existing one, and stamps updatedAt (plus createdAt on insert) with the
 * current wall-clock milliseconds. A blank name becomes "Untitled" on insert, but on update or
 * rename it keeps the stored name. observeAll hands back the DAO's flow unchanged.
 */
package com.obvenex.app.data.drafts

import com.obvenex.app.ui.editor.LabelElement
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class LabelDraftRepository @Inject constructor(
    private val dao: LabelDraftDao,
) {

    fun observeAll(): Flow<List<LabelDraftEntity>> = dao.observeAll()

    suspend fun load(id: Long): LoadedDraft? {
        val entity = dao.findById(id) ?: return null
        return LoadedDraft(
            id = entity.id,
            name = entity.name,
            widthMm = entity.widthMm,
            heightMm = entity.heightMm,
            isCircle = entity.isCircle,
            elements = ElementJsonCodec.decode(entity.elementsJson),
            createdAt = entity.createdAt,
            updatedAt = entity.updatedAt,
        )
    }

    suspend fun save(
        existingId: Long?,
        name: String,
        widthMm: Float,
        heightMm: Float,
        isCircle: Boolean,
        elements: List<LabelElement>,
    ): Long {
        val now = System.currentTimeMillis()
        val json = ElementJsonCodec.encode(elements)
        // A null id and 0 (the entity's default before autoGenerate assigns one) both mean the
        // draft was never saved, so both take the insert path and return dao.insert's result.
        return if (existingId == null || existingId == 0L) {
            dao.insert(
                LabelDraftEntity(
                    name = name.ifBlank { "Untitled" },
                    widthMm = widthMm,
                    heightMm = heightMm,
                    isCircle = isCircle,
                    elementsJson = json,
                    createdAt = now,
                    updatedAt = now,
                ),
            )
        } else {
            // Reading the row first lets the update keep its original createdAt and fall back to
            // its stored name.
            val current = dao.findById(existingId)
            if (current == null) {
                // Row no longer exists — fall back to insert.
                dao.insert(
                    LabelDraftEntity(
                        name = name.ifBlank { "Untitled" },
                        widthMm = widthMm,
                        heightMm = heightMm,
                        isCircle = isCircle,
                        elementsJson = json,
                        createdAt = now,
                        updatedAt = now,
                    ),
                )
            } else {
                dao.update(
                    current.copy(
                        name = name.ifBlank { current.name },
                        widthMm = widthMm,
                        heightMm = heightMm,
                        isCircle = isCircle,
                        elementsJson = json,
                        updatedAt = now,
                    ),
                )
                // update's result is ignored, so the caller gets back the id it passed in.
                existingId
            }
        }
    }

    suspend fun delete(id: Long) {
        dao.deleteById(id)
    }

    suspend fun rename(id: Long, newName: String) {
        // An unknown id returns silently. A blank newName keeps the current name but still bumps
        // updatedAt.
        val current = dao.findById(id) ?: return
        dao.update(
            current.copy(
                name = newName.ifBlank { current.name },
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    /**
     * Returns null when the source row is missing. The copy gets fresh timestamps and a suffix, so
     * "Shelf" becomes "Shelf (copy)".
     */
    suspend fun duplicate(id: Long): Long? {
        val current = dao.findById(id) ?: return null
        val now = System.currentTimeMillis()
        return dao.insert(
            LabelDraftEntity(
                name = "${current.name} (copy)",
                widthMm = current.widthMm,
                heightMm = current.heightMm,
                isCircle = current.isCircle,
                elementsJson = current.elementsJson,
                createdAt = now,
                updatedAt = now,
            ),
        )
    }
}
