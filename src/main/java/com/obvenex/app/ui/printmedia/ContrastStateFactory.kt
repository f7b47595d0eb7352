/*
 * Creates a fresh contrast state starting at zero, the value AdjustReset restores.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ContrastStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
