/*
 * Supplies the content of an animated-visibility block that shows RotateDrawer wired to a shared
 * rotation state. Between trace markers, it builds three rotate callbacks, each in its own
 * replaceable group and remembered in the composer. It then passes them, along with two empty
 * callbacks, to RotateDrawer. Every callback adds 90 degrees to the same rotation, wrapping at
 * 360.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class RotateDrawerVisibilityContent(
    private val rotation: MutableState<Int>,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int,
    ) {
        // Trace events are emitted only while a trace is recording, and this start is matched by
        // the end check at the bottom.
        if (isTraceInProgress()) {
            traceEventStart(
                -1899020116,
                changed,
                -1,
                "com.obvenex.app.ui.printmedia.PrintPdfScreen.<anonymous>.<anonymous>.<anonymous> (PrintPdfScreen.kt:241)"
            )
        }
        composer.startReplaceableGroup(1669953073)
        // A new callback is created when the rotation state object has changed or nothing is
        // remembered yet. Otherwise the cached instance is reused, which keeps the callback
        // identity stable across recompositions.
        val onRotateFirstTen = run {
            val invalid = composer.changed(rotation)
            val cached = composer.rememberedValue()
            if (invalid || cached === Composer.Companion.Empty) {
                class RotateFirstAction(
                    private val rotation: MutableState<Int>,
                ) : () -> Unit {
                    override fun invoke() {
                        // From 270 the value becomes 360 % 360 = 0, so rotation stays within 0,
                        // 90, 180 and 270 when it starts there.
                        rotation.value = (rotation.value + 90) % 360
                    }
                }
                val value = RotateFirstAction(rotation)
                composer.updateRememberedValue(value)
                value
            } else {
                cached
            }
        } as Function0<Unit>
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(1669953165)
        // Uses the same caching as above in its own group, and the stored lambda performs the
        // identical 90-degree step.
        val onRotateCurrentPage = run {
            val invalid = composer.changed(rotation)
            val cached = composer.rememberedValue()
            if (invalid || cached === Composer.Companion.Empty) {
                val value: () -> Unit = {
                    rotation.value = (rotation.value + 90) % 360
                }
                composer.updateRememberedValue(value)
                value
            } else {
                cached
            }
        } as Function0<Unit>
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(1669953249)
        // The third callback applies the same step to the same state.
        val onRotateEvenPages = run {
            val invalid = composer.changed(rotation)
            val cached = composer.rememberedValue()
            if (invalid || cached === Composer.Companion.Empty) {
                val value: () -> Unit = {
                    rotation.value = (rotation.value + 90) % 360
                }
                composer.updateRememberedValue(value)
                value
            } else {
                cached
            }
        } as Function0<Unit>
        composer.endReplaceableGroup()
        // RotateDrawer receives the three cached callbacks in order, followed by two callbacks
        // that do nothing and the composer.
        RotateDrawer(
            false,
            onRotateFirstTen,
            onRotateCurrentPage,
            onRotateEvenPages,
            {
            },
            {
            },
            null,
            composer,
            221190,
            64
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
