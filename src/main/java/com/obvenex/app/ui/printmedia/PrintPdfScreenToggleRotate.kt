/*
 * Toggles the Rotate drawer: it shuts if Rotate is showing, otherwise Rotate replaces whatever
 * drawer was open.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenToggleRotate(
    private val currentDrawer: MutableState<PdfDrawer>,
) : () -> Unit {
    override fun invoke() {
        setCurrentDrawer(currentDrawer, if (readCurrentDrawer(currentDrawer) == PdfDrawer.Rotate) PdfDrawer.None else PdfDrawer.Rotate)
    }
}
