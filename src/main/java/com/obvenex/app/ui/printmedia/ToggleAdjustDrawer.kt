/*
 * Opens the Adjust drawer in place of any other open drawer, or closes all drawers when Adjust is
 * already open.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ToggleAdjustDrawer(
    private val currentDrawer: MutableState<ImgDrawer>,
) : () -> Unit {
    override fun invoke() {
        currentDrawer.value = if (currentDrawer.value == ImgDrawer.Adjust) {
            ImgDrawer.None
        } else {
            ImgDrawer.Adjust
        }
    }
}
