/*
 * Each invocation returns a new mutable state starting at 0, not shared with earlier calls.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object TextTabIndex : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(0)
    }
}
