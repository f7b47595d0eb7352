/*
 * Removes the crops of every page by storing an empty map, then closes the drawer and shows a
 * toast.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ClearAllCropsAction(
    private val context: Context,
    private val cropsDelegate: MutableState<Map<Int, NormCrop>>,
    private val currentDrawerDelegate: MutableState<PdfDrawer>,
) : () -> Unit {
    override fun invoke() {
        // This does not read the page or document, so it also works with no PDF open.
        cropsDelegate.value = emptyMap()
        currentDrawerDelegate.value = PdfDrawer.None
        Toast.makeText(context, "Crops cleared on all pages", Toast.LENGTH_SHORT).show()
    }
}
