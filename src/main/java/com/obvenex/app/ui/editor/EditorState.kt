/*
 * Holds one editor snapshot: the elements, the selected id (null when none), the label size in
 * millimetres, zoom and copies.
 */
package com.obvenex.app.ui.editor

data class EditorState(
    val elements: List<LabelElement> = emptyList(),
    val selectedId: String? = null,
    val widthMm: Float = 75f,
    val heightMm: Float = 125f,
    val isCircle: Boolean = false,
    val zoom: Float = 1f,
    val copies: Int = 1,
)
