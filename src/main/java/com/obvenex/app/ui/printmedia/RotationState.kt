/*
 * Each call creates a separate Compose integer state holder starting at zero.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RotationState : (() -> MutableState<Int>) {
    override operator fun invoke(): MutableState<Int> = mutableStateOf(0)
}
