/*
 * Turns a per-PDF key lambda into a lookup of that key by list index.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.savedpdfs.SavedPdfEntity

class PdfTabItemKey(
    private val key: Function1<SavedPdfEntity, Long>,
    private val items: List<SavedPdfEntity>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
