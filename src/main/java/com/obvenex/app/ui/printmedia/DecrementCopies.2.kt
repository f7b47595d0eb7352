/*
 * Lowers the copy count by one as a callback, clamped at 1, so 1 stays 1.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

import kotlin.ranges.coerceAtLeast

/** 매수 감소 핸들러 (최소 1). */
internal class DecrementCopies(private val copiesState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        setCopies(copiesState, (getCopies(copiesState) - 1).coerceAtLeast(1))
    }
}
