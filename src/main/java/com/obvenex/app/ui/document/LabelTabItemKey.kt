package com.obvenex.app.ui.document

import com.obvenex.app.data.drafts.LabelDraftEntity

/**
 * Maps a list index to the key of the draft at that index.
 */
class LabelTabItemKey(
    private val key: Function1<LabelDraftEntity, Long>,
    private val items: List<LabelDraftEntity>,
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException if the index is outside the captured list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
