package com.obvenex.app.ui.editor

/**
 * Horizontal text alignment within a text element's bounding box.
 */
enum class TextAlign { Left, Center, Right }
