/*
 * Resets both adjustment states to zero, the starting value their state factories create.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

private class AdjustReset(
    private val brightness: MutableState<Int>,
    private val contrast: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        brightness.value = 0
        contrast.value = 0
    }
}
