/*
 * Stores the current crop for the current page only, then closes the drawer and confirms with a
 * toast.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ApplyCropToPageAction(
    private val currentCrop: NormCrop,
    private val context: Context,
    private val pageIndexDelegate: MutableState<Int>,
    private val cropsDelegate: MutableState<Map<Int, NormCrop>>,
    private val currentDrawerDelegate: MutableState<PdfDrawer>,
) : () -> Unit {
    override fun invoke() {
        // This replaces the whole map, so crops on other pages are dropped; a FULL crop leaves the
        // map empty.
        cropsDelegate.value = if (currentCrop == NormCrop.FULL) emptyMap()
            else mapOf(pageIndexDelegate.value to currentCrop)
        currentDrawerDelegate.value = PdfDrawer.None
        // The index is zero-based, so index 2 shows as page 3.
        Toast.makeText(context, "Crop applied to page ${pageIndexDelegate.value + 1} only", Toast.LENGTH_SHORT).show()
    }
}
