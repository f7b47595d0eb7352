/*
 * Raises the shared copy count by one per call, capped at 99, so 99 stays 99.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class IncrementCopies(
    private val copies: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        copies.value = (copies.value + 1).coerceAtMost(99)
    }
}
