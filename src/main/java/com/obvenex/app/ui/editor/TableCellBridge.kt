package com.obvenex.app.ui.editor

import com.obvenex.app.ui.model.TableElement

/**
 * Process-wide one-shot bridge for handing a [TableElement] to the table
 * cell editor and receiving the edited element back.
 *
 * Mirrors the existing [LabelTemplateBridge] / [StickerBridge] pattern.
 */
object TableCellBridge {
    /** The TableElement to be edited. */
    @Volatile var request: TableElement? = null

    /** The edited TableElement, or null when nothing was committed. */
    @Volatile var result: TableElement? = null
}
