/*
 * Composable row content whose text is fixed at construction: "Update" when isUpdate is true,
 * otherwise "Save".
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SavePdfDialogLabel(
    private val isUpdate: Boolean
) : (@Composable (RowScope) -> Unit) {
    @Composable
    override operator fun invoke(scope: RowScope) {
        Text(if (isUpdate) "Update" else "Save")
    }
}
