/*
 * Removes the current page's crop by assigning a new map; an absent key changes nothing.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class RemoveCropForPageAction(
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val pageIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        crops.value = crops.value - pageIndex.value
    }
}
