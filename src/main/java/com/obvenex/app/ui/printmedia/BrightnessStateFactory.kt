/*
 * Creates a fresh brightness state starting at zero, the value AdjustReset restores.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object BrightnessStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
