/*
 * Adds 90 to the shared rotation on each call, wrapping 270 to 0.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class RotateRight(
    private val rotation: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        rotation.value = (rotation.value + 90) % 360
    }
}
