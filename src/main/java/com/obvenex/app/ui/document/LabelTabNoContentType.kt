package com.obvenex.app.ui.document

import com.obvenex.app.data.drafts.LabelDraftEntity

/**
 * Content-type lambda for the label-drafts list; every row reports no
 * content type.
 */
object LabelTabNoContentType : (LabelDraftEntity) -> Nothing? {
    /**
     * A null content type puts every draft row in one shared reuse pool.
     */
    override fun invoke(draft: LabelDraftEntity): Nothing? = null
}
