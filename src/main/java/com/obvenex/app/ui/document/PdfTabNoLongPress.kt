package com.obvenex.app.ui.document

/**
 * No-op default callback taking an item id.
 */
internal object PdfTabNoLongPress : Function1<Long, Unit> {
    /**
     * Ignores the id; nothing happens when this default is invoked.
     */
    override fun invoke(id: Long) {}
}
