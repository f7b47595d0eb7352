/*
 * Empties the stored page range text when invoked as a no-argument callback.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

/**
 * 페이지 범위 초기화 (전체 페이지).
 */
internal class ClearRangeText(
    private val rangeTextState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setRangeText(rangeTextState, "")
    }
}
