/*
 * Renders the brightness and contrast drawer as a function object over an AnimatedVisibilityScope,
 * passing AdjustDrawer the current value of each state.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class AdjustDrawerContent(
    private val brightness: MutableState<Int>,
    private val contrast: MutableState<Int>,
) : (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The callbacks write into the same two states, so each change or reset feeds into the
        // next recomposition.
        AdjustDrawer(
            brightness = brightness.value,
            contrast = contrast.value,
            onBrightness = BrightnessSetter(brightness = brightness),
            onContrast = ContrastSetter(contrast = contrast),
            onReset = AdjustReset(brightness = brightness, contrast = contrast),
        )
    }
}
