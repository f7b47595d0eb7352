/*
 * Removes col from the current column set if the set holds col, otherwise adds it, then writes the
 * result back; checked does not steer this.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState

internal class ToggleColumnChange(
    private val col: String,
    private val selectedColsState: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) { writeSelectedCols(selectedColsState, if (readSelectedCols(selectedColsState).contains(col)) readSelectedCols(selectedColsState) - col else readSelectedCols(selectedColsState) + col) }
}
