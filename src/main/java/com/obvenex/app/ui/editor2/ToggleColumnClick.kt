/*
 * On click, reads the selected columns and writes them back with col removed if present or added
 * if absent, e.g. {A} with col B gives {A, B}.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState

internal class ToggleColumnClick(
    private val col: String,
    private val selectedColsState: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() { writeSelectedCols(selectedColsState, if (readSelectedCols(selectedColsState).contains(col)) readSelectedCols(selectedColsState) - col else readSelectedCols(selectedColsState) + col) }
}
