/*
 * Advances the page index by one, clamped to pageCount - 1, so index 4 with 5 pages stays at 4.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenNextPage(
    private val pageIndex: MutableState<Int>,
    private val pageCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        setPageIndex(pageIndex, (readPageIndex(pageIndex) + 1).coerceAtMost(readPageCount(pageCount) - 1))
    }
}
