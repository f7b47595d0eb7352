/*
 * Factory for the MirrorH flag state, which starts as false.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MirrorHStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
