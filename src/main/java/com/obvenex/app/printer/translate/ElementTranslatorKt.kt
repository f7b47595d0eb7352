/*
 * Maps the editor's text alignment one-to-one onto the print IR alignment, which ElementTranslator
 * uses for Text commands and rasterized text placement.
 */
package com.obvenex.app.printer.translate

import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.ui.editor.TextAlign

// ============================================================================
// Mappers internos
// ============================================================================

internal fun TextAlign.toIr(): HorizontalAlign = when (this) {
    // There is no else branch, so a new TextAlign value will not compile until it is mapped here.
    TextAlign.Left -> HorizontalAlign.Left
    TextAlign.Center -> HorizontalAlign.Center
    TextAlign.Right -> HorizontalAlign.Right
}
