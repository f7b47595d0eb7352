/*
 * Content-type lambda for the saved-PDF list that reports no content type for any row.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.savedpdfs.SavedPdfEntity

object PdfTabNoContentType : (SavedPdfEntity) -> Nothing? {
    override fun invoke(pdf: SavedPdfEntity): Nothing? = null
}
