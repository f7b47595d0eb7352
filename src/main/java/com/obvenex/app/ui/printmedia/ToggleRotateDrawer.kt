/*
 * Opens the Rotate drawer in place of any other open drawer, or closes all drawers when Rotate is
 * already open.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ToggleRotateDrawer(
    private val currentDrawer: MutableState<ImgDrawer>,
) : () -> Unit {
    override fun invoke() {
        currentDrawer.value = if (currentDrawer.value == ImgDrawer.Rotate) {
            ImgDrawer.None
        } else {
            ImgDrawer.Rotate
        }
    }
}
