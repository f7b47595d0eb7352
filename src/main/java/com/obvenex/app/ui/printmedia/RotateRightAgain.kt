/*
 * Takes the same step as RotateRight: it adds 90 and wraps modulo 360, so 270 becomes 0.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class RotateRightAgain(
    private val rotation: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        rotation.value = (rotation.value + 90) % 360
    }
}
