/*
 * Stores each text edit into the shared name state, cut to its first 50 characters.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class SavePdfDialogNameLimit(
    private val nameDelegate: MutableState<String>
) : ((String) -> Unit) {
    override operator fun invoke(text: String) {
        setSavePdfDialogName(nameDelegate, text.take(50))
    }
}
