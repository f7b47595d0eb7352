package com.obvenex.app.data.drafts

import com.obvenex.app.ui.editor.LabelElement

/**
 * Result of [LabelDraftRepository.load] — a draft + its deserialized element list.
 */
data class LoadedDraft(
    val id: Long,
    val name: String,
    val widthMm: Float,
    val heightMm: Float,
    val isCircle: Boolean,
    val elements: List<LabelElement>,
    val createdAt: Long,
    val updatedAt: Long,
)
