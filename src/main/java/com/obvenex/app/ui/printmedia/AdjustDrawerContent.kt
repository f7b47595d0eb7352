/*
 * Renders the brightness and contrast drawer from two Int states held by the caller. Each
 * composition reads both values and passes AdjustDrawer three callbacks built on those same state
 * objects.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class AdjustDrawerContent(
    private val brightnessState: MutableState<Int>,
    private val contrastState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val brightness = brightnessState.readBrightness()
        val contrast = contrastState.readContrast()
        // Keyed on the state object, so the callback instance survives recomposition and is
        // rebuilt only when a different state is passed in.
        val onBrightnessChange = remember(brightnessState) {
            BrightnessChange(brightnessState)
        }
        val onContrastChange = remember(contrastState) {
            ContrastChange(contrastState)
        }
        val onReset = remember(brightnessState, contrastState) {
            ResetAdjustments(brightnessState, contrastState)
        }
        AdjustDrawer(
            brightness = brightness,
            contrast = contrast,
            onBrightnessChange = onBrightnessChange,
            onContrastChange = onContrastChange,
            onReset = onReset,
        )
    }
}
