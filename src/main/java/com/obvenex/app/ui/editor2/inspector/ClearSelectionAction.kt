package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState

/**
 * Callback that clears the row/col selection set.
 */
internal class ClearSelectionAction(
    private val selection: MutableState<Set<Pair<Int, Int>>>
) : () -> Unit {
    /**
     * An empty set leaves no cell selected, so the selection mode has nothing to act on.
     */
    override fun invoke() {
        writeSelection(selection, emptySet())
    }
}
