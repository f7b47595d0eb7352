/*
 * Confirms the typed label size, saving and closing only when both dimensions are in range.
 */
package com.obvenex.app.ui.settings

import androidx.compose.runtime.MutableState

internal class LabelSizeConfirmAction(
    private val currentW: Int,
    private val currentH: Int,
    private val onPick: (Int, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val wText: MutableState<String>,
    private val hText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Blank or unparsable text falls back to the current size.
        val w = wText.value.toIntOrNull() ?: currentW
        val h = hText.value.toIntOrNull() ?: currentH
        // A value such as 600 saves nothing and leaves the dialog open.
        if (w in 5..500 && h in 5..500) {
            onPick(w, h)
            onDismiss()
        }
    }
}
