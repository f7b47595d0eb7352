/*
 * Raises the copy count by one as a callback, capped at 99, so 99 stays 99.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

import kotlin.ranges.coerceAtMost

/** 매수 증가 핸들러 (최대 99). */
internal class IncrementCopies(private val copiesState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        setCopies(copiesState, (getCopies(copiesState) + 1).coerceAtMost(99))
    }
}
