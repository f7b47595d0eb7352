/*
 * Saves a crop for the current page after cropToPage converts it under the current rotation.
 */
package com.obvenex.app.ui.printmedia

import androidx.compose.runtime.MutableState

internal class CropCommitter(
    private val crops: MutableState<Map<Int, NormCrop>>,
    private val pageIndex: MutableState<Int>,
    private val rotation: MutableState<Int>,
) : (NormCrop) -> Unit {
    override fun invoke(crop: NormCrop) {
        val stored = cropToPage(crop, rotation.value)
        // Builds a new map so the state gets a new value; any earlier crop for this page is
        // replaced.
        crops.value = crops.value + (pageIndex.value to stored)
    }
}
