/*
 * Turns any tap into onSelect(null), which clears the selection; the tap position is not used.
 */
package com.obvenex.app.ui.editor

import androidx.compose.ui.geometry.Offset

/** Canvas tap → deselect by passing null to onSelect. */
internal class ElementTapSelect(
    private val onSelect: (String?) -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect(null)
    }
}
