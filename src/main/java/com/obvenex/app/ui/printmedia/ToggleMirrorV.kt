/*
 * Flips the vertical mirror flag on each call, so two calls restore it.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ToggleMirrorV(
    private val mirrorV: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        mirrorV.value = !mirrorV.value
    }
}
