/*
 * Callback that sets brightness and contrast both back to 0, the same starting values their state
 * factories use.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ResetAdjustments(
    private val brightnessState: MutableState<Int>,
    private val contrastState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        brightnessState.setBrightness(0)
        contrastState.setContrast(0)
    }
}
