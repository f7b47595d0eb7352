/*
 * Callback that writes each given contrast value into the shared state, without clamping.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

private class ContrastSetter(
    private val contrast: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        contrast.value = value
    }
}
