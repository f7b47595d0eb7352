/*
 * Callback that passes each brightness value from the drawer into the shared brightness state.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class BrightnessChange(
    private val brightnessState: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        brightnessState.setBrightness(value)
    }
}
