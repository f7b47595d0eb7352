/*
 * Steps the page index back by one, clamped at zero so that index 0 stays at 0.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenPrevPage(
    private val pageIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        setPageIndex(pageIndex, (readPageIndex(pageIndex) - 1).coerceAtLeast(0))
    }
}
