package com.obvenex.app.ui.document

/**
 * No-op default callback taking an item id.
 */
internal object LabelTabNoLongPress : Function1<Long, Unit> {
    /**
     * Accepts the id and ignores it, so callers can pass it unconditionally.
     */
    override fun invoke(id: Long) {}
}
