/*
 * Turns the stored rotation back 90 degrees, wrapping into 0..359, so 0 becomes 270 instead of
 * -90.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

/** 회전 감소 핸들러 (-90도). */
internal class RotateCounterClockwise(private val rotationState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        setRotation(rotationState, ((getRotation(rotationState) - 90) % 360 + 360) % 360)
    }
}
