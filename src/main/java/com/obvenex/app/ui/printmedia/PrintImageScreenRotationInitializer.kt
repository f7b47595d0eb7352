/*
 * Builds a Compose MutableState<Int> starting at 0, passable wherever a zero-argument state
 * factory is expected.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.functions.Function0

private object PrintImageScreenRotationInitializer : Function0<MutableState<Int>> {
    /**
     * Every call yields a new, independent integer state set to 0.
     */
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
