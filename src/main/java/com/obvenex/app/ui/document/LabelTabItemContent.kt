package com.obvenex.app.ui.document

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvenex.app.data.drafts.LabelDraftEntity

/**
 * Captures one items list; the indexes passed in must refer to that same list.
 */
class LabelTabItemContent(
    private val items: List<LabelDraftEntity>,
    private val onOpen: (Long) -> Unit,
    private val onDelete: (Long) -> Unit,
    private val onLongPress: (Long) -> Unit = LabelTabNoLongPress,
) {
    /**
     * Renders the draft row at [index]. Each row's open / delete closures are
     * remembered and only re-allocated when the callback or the draft changes.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Looked up by position, so an index past the end throws here.
        val draft = items[index]
        // Keying remember on the draft makes each row's closures follow draft changes rather than
        // the slot position, and the delete closure is built the same way.
        DraftRow(
            draft = draft,
            onOpen = remember(onOpen, draft) { { onOpen(draft.id) } },
            onDelete = remember(onDelete, draft) { { onDelete(draft.id) } },
            onLongPress = remember(onLongPress, draft) { { onLongPress(draft.id) } },
        )
    }
}
