package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class RotateLeft(
    private val rotation: MutableState<Int>,
) : () -> Unit {
    /**
     * Adding 360 before the final modulo avoids a negative result, so 0 becomes 270.
     */
    override fun invoke() {
        // Keeps the angle in 0..359 after subtracting
        rotation.value = ((rotation.value - 90) % 360 + 360) % 360
    }
}
