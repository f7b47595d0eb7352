/*
 * Creates a fresh page-index state starting at zero, the first index.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PageIndexStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
