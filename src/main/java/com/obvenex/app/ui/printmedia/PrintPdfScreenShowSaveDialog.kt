/*
 * Click handler that sets the save-dialog flag to true and never clears it.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenShowSaveDialog(
    private val showSaveDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowSaveDialog(showSaveDialog, true)
    }
}
