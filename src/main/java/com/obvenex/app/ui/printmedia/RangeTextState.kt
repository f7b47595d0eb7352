/*
 * Each call creates a separate Compose text state holder, initially holding no text.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RangeTextState : (() -> MutableState<String>) {
    override operator fun invoke(): MutableState<String> = mutableStateOf("")
}
