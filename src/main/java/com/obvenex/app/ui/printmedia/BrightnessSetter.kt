/*
 * Callback that writes each given brightness value into the shared state, without clamping.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

private class BrightnessSetter(
    private val brightness: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        brightness.value = value
    }
}
