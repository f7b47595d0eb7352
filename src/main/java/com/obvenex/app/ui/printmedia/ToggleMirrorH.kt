/*
 * Flips the horizontal mirror flag on each call, so two calls restore it.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ToggleMirrorH(
    private val mirrorH: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        mirrorH.value = !mirrorH.value
    }
}
