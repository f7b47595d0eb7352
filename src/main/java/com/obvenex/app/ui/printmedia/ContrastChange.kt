/*
 * Callback that passes each contrast value into the shared contrast state through setContrast.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ContrastChange(
    private val contrastState: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        contrastState.setContrast(value)
    }
}
