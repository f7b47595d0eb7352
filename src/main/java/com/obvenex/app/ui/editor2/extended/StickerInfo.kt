/*
 * Holds a sticker's category, asset key and display label.
 */
package com.obvenex.app.ui.editor2.extended

import com.obvenex.app.ui.model.StickerCategory

data class StickerInfo(
    val category: StickerCategory,
    val assetKey: String,
    val label: String
)
