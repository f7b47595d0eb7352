/*
 * Trims the name held in the shared dialog state, replaces a blank result with "Untitled PDF",
 * then passes it to onConfirm.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class SavePdfDialogConfirm(
    private val onConfirm: (String) -> Unit,
    private val nameDelegate: MutableState<String>
) : (() -> Unit) {
    override operator fun invoke() {
        val name = savePdfDialogName(nameDelegate).trim().ifBlank { "Untitled PDF" }
        onConfirm(name)
    }
}
