/*
 * Toggles the Adjust drawer: it shuts if Adjust is showing, otherwise Adjust replaces whatever
 * drawer was open.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class PrintPdfScreenToggleAdjust(
    private val currentDrawer: MutableState<PdfDrawer>,
) : () -> Unit {
    override fun invoke() {
        setCurrentDrawer(currentDrawer, if (readCurrentDrawer(currentDrawer) == PdfDrawer.Adjust) PdfDrawer.None else PdfDrawer.Adjust)
    }
}
