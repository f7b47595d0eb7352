/*
 * Removes the crop stored for the current page and keeps the crops on other pages.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class ClearPageCropAction(
    private val cropsDelegate: MutableState<Map<Int, NormCrop>>,
    private val pageIndexDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Map minus a key builds a new map, so the state holder gets a new value; if the page has
        // no crop, the entries stay the same.
        cropsDelegate.value = cropsDelegate.value - pageIndexDelegate.value
    }
}
