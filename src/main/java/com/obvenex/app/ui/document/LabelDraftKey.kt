/*
 * Returns a label draft's id, for use as its list item key.
 */
package com.obvenex.app.ui.document

import com.obvenex.app.data.drafts.LabelDraftEntity

internal object LabelDraftKey : (LabelDraftEntity) -> Long {
    override fun invoke(draft: LabelDraftEntity): Long = draft.id
}
