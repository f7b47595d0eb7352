/*
 * Builds a Compose MutableState<Boolean> starting at false, passable wherever a zero-argument
 * state factory is expected.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.functions.Function0

private object PrintImageScreenPickerLaunchedInitializer : Function0<MutableState<Boolean>> {
    /**
     * Every call yields a new, independent state holder set to false.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
