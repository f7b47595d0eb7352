/*
 * Each call creates a separate Compose boolean state holder, initially false, per invocation.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowSaveDialogState : (() -> MutableState<Boolean>) {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
