package com.obvenex.app.ui.editor

/**
 * Process-wide one-shot slot holding a pending template snapshot until
 * a consumer picks it up.
 */
object LabelTemplateBridge {
    var pendingTemplate: List<LabelElement>? = null
}
