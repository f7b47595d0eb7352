/*
 * Lowers the shared copy count by one per call, never below 1, so 1 stays 1.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class DecrementCopies(
    private val copies: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        copies.value = (copies.value - 1).coerceAtLeast(1)
    }
}
