/*
 * Factory for the contrast state, starting at 0, matching what ResetAdjustments sets.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ContrastStateInit : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
