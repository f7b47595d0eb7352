/*
 * Adapts a per-draft content-type lambda into one looked up by list index.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.drafts.LabelDraftEntity

class LabelTabContentType(
    private val contentType: Function1<LabelDraftEntity, Any?>,
    private val items: List<LabelDraftEntity>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
