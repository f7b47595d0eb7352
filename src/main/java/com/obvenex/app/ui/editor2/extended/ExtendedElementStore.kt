/*
 * Keeps extra per-element attributes (shape kind, border preset, 2D code type, sticker, table) in
 * one immutable State keyed by element id and publishes it through a StateFlow. Each setter and
 * removeAll builds a new State from the current one via update, so collectors see whole snapshots.
 * Lookups read the latest snapshot without suspending. The maps are independent, so an id may
 * appear in some and not others.
 */
package com.obvenex.app.ui.editor2.extended

import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.model.TableElement
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class ExtendedElementStore @Inject constructor() {

    data class State(
        val shapeV2: Map<String, ShapeKindV2> = emptyMap(),
        val borderPreset: Map<String, BorderPreset> = emptyMap(),
        val code2DType: Map<String, Code2DType> = emptyMap(),
        val stickers: Map<String, StickerInfo> = emptyMap(),
        val tables: Map<String, TableElement> = emptyMap()
    )

    /**
     * State is a data class, so a setter called with a value already stored, such as a repeated
     * setShapeV2 with the same kind, yields an equal State and StateFlow emits nothing.
     */
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /**
     * Map plus replaces any existing entry for the same id.
     */
    fun setShapeV2(elementId: String, kind: ShapeKindV2) = update {
        it.copy(shapeV2 = it.shapeV2 + (elementId to kind))
    }
    fun setBorderPreset(elementId: String, preset: BorderPreset) = update {
        it.copy(borderPreset = it.borderPreset + (elementId to preset))
    }
    fun setCode2DType(elementId: String, type: Code2DType) = update {
        it.copy(code2DType = it.code2DType + (elementId to type))
    }
    fun setSticker(elementId: String, sticker: StickerInfo) = update {
        it.copy(stickers = it.stickers + (elementId to sticker))
    }
    fun setTable(elementId: String, table: TableElement) = update {
        it.copy(tables = it.tables + (elementId to table))
    }

    /**
     * Drops the id from all five maps in one update; maps without that id are left unchanged.
     */
    fun removeAll(elementId: String) = update {
        it.copy(
            shapeV2 = it.shapeV2 - elementId,
            borderPreset = it.borderPreset - elementId,
            code2DType = it.code2DType - elementId,
            stickers = it.stickers - elementId,
            tables = it.tables - elementId
        )
    }

    fun shapeV2(id: String): ShapeKindV2? = _state.value.shapeV2[id]
    fun borderPreset(id: String): BorderPreset? = _state.value.borderPreset[id]
    fun code2DType(id: String): Code2DType? = _state.value.code2DType[id]
    fun sticker(id: String): StickerInfo? = _state.value.stickers[id]
    fun table(id: String): TableElement? = _state.value.tables[id]

    private fun update(transform: (State) -> State) { _state.value = transform(_state.value) }
}
