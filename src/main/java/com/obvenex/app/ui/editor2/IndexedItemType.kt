package com.obvenex.app.ui.editor2

/**
 * Gives every item a null content type while still validating the index.
 */
class IndexedItemType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Items have no content type; the item is still read so an invalid index fails here.
    override fun invoke(index: Int): Any? { items[index]; return null }
}
