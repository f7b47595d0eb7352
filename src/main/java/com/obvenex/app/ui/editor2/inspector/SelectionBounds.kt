/*
 * Inclusive corner rows and columns of a rectangular cell selection.
 */
package com.obvenex.app.ui.editor2.inspector

data class SelectionBounds(val startRow: Int, val startCol: Int, val endRow: Int, val endCol: Int)
