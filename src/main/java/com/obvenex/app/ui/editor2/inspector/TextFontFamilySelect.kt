/*
 * Applies a chosen font family by sending onUpdate a copy of the text element with fontFamily
 * replaced, then closes the font menu.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.FontFamilyV2

private class TextFontFamilySelect(
    private val onUpdate: (LabelElement) -> Unit,
    private val el: LabelElement.Text,
    private val ff: FontFamilyV2,
    private val fontMenuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onUpdate(el.copy(fontFamily = ff))
        fontMenuOpen.value = false
    }
}
