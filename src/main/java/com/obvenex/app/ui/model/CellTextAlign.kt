/*
 * Per-table horizontal text alignment, used by TableElement's textAlignment field.
 */
package com.obvenex.app.ui.model

enum class CellTextAlign { Left, Center, Right }
