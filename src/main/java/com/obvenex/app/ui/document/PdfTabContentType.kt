/*
 * Adapts a per-PDF content-type lambda into one looked up by list index.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.savedpdfs.SavedPdfEntity

class PdfTabContentType(
    private val contentType: Function1<SavedPdfEntity, Any?>,
    private val items: List<SavedPdfEntity>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
