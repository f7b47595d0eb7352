/*
 * Returns a saved PDF's id, for use as its list item key.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.savedpdfs.SavedPdfEntity

internal object SavedPdfKey : (SavedPdfEntity) -> Long {
    override fun invoke(pdf: SavedPdfEntity): Long = pdf.id
}
