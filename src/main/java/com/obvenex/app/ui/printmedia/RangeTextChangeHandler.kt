package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

/**
 * 페이지 범위 텍스트 변경 핸들러 (최대 40자).
 */
internal class RangeTextChangeHandler(
    private val rangeTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Input beyond 40 characters is cut off silently rather than rejected, so pasted text
        // keeps only its first 40 characters.
        setRangeText(rangeTextState, it.take(40))
    }
}
