/*
 * Builds a Compose MutableState<Boolean> starting at false, passable wherever a zero-argument
 * state factory is expected.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.functions.Function0

/** Anfangszustand für das vertikale Spiegeln. */
private object PrintImageScreenMirrorVInitializer : Function0<MutableState<Boolean>> {
    /**
     * Every call creates a separate state object, so two invocations never share one value.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
