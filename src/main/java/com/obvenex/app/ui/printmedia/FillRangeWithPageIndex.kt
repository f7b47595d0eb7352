/*
 * Writes the current page into the range text, adding one because the stored index is zero-based,
 * so index 0 becomes "1".
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

/**
 * 페이지 범위를 현재 페이지(1-based)로 채움.
 */
internal class FillRangeWithPageIndex(
    private val pageIndexState: MutableState<Int>,
    private val rangeTextState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setRangeText(rangeTextState, (getPageIndex(pageIndexState) + 1).toString())
    }
}
