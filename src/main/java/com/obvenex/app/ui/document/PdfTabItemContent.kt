/*
 * Renders the saved-PDF row at a list index, binding the row's open, delete and long-press actions
 * to that PDF's id.
 */
package com.obvenex.app.ui.document

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvenex.app.data.savedpdfs.SavedPdfEntity

class PdfTabItemContent(
    private val items: List<SavedPdfEntity>,
    private val onOpen: (Long) -> Unit,
    private val onDelete: (Long) -> Unit,
    private val onLongPress: (Long) -> Unit = PdfTabNoLongPress,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val pdf = items[index]
        // Each closure is remembered keyed on its callback and the PDF, so it is rebuilt only when
        // either of them changes.
        PdfRow(
            pdf = pdf,
            onOpen = remember(onOpen, pdf) { { onOpen(pdf.id) } },
            onDelete = remember(onDelete, pdf) { { onDelete(pdf.id) } },
            onLongPress = remember(onLongPress, pdf) { { onLongPress(pdf.id) } },
        )
    }
}
