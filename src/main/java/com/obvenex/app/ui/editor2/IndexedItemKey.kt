/*
 * Builds a list key for an index by passing the index and items[index] to key.
 */
package com.obvenex.app.ui.editor2

class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
