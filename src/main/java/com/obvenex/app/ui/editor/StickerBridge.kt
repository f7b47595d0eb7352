package com.obvenex.app.ui.editor

import com.obvenex.app.ui.editor2.extended.StickerInfo

/**
 * Process-wide slot holding a picked sticker until the editor consumes it.
 */
object StickerBridge {
    @Volatile var pending: StickerInfo? = null
}
