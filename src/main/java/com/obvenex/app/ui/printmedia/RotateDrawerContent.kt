/*
 * Renders RotateDrawer inside the given AnimatedVisibilityScope, with mirroring shown, and wires
 * its buttons to action objects that change the shared rotation and mirror states. Each action is
 * remembered with its state as the key, so recomposition reuses the same instance until a
 * different MutableState is passed in.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class RotateDrawerContent(
    private val rotation: MutableState<Int>,
    private val mirrorH: MutableState<Boolean>,
    private val mirrorV: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        with(scope) {
            // The portrait/landscape button uses RotateRightAgain, which adds 90 just as rotate
            // right does.
            RotateDrawer(
                showMirror = true,
                onRotateLeft = remember(rotation) { RotateLeft(rotation) },
                onRotateRight = remember(rotation) { RotateRight(rotation) },
                onPortraitLandscape = remember(rotation) { RotateRightAgain(rotation) },
                onMirrorHorizontal = remember(mirrorH) { ToggleMirrorH(mirrorH) },
                onMirrorVertical = remember(mirrorV) { ToggleMirrorV(mirrorV) },
            )
        }
    }
}
