/*
 * Handles a tap on a draggable element by calling onSelect; where the tap landed is ignored.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset

/** Draggable: tap selects. */
internal class DraggableTapSelect(
    private val onSelect: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect()
    }
}
