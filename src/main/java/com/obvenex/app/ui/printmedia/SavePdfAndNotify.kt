/*
 * Serialises the per-page crops, saves the PDF with its rotation, brightness and contrast through
 * the view model, then shows a toast with the outcome and returns savePdf's Long result or null.
 */
package com.obvenex.app.ui.printmedia

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obvenex.app.data.savedpdfs.NormBox
import com.obvenex.app.data.savedpdfs.cropsToJson

internal suspend fun savePdfAndNotify(
    model: PrintMediaViewModel,
    name: String,
    existingPdfId: Long?,
    context: Context,
    crops: MutableState<Map<Int, NormCrop>>,
    pdfUri: MutableState<Uri?>,
    rotation: MutableState<Int>,
    brightness: MutableState<Int>,
    contrast: MutableState<Int>,
): Long? {
    // Each page index keeps its crop, copied field for field from NormCrop to NormBox.
    val cropsJson = cropsToJson(readCrops(crops).mapValues { (_, c) -> NormBox(c.left, c.top, c.right, c.bottom) })
    val saved = model.savePdf(
        uri = readPdfUri(pdfUri),
        name = name,
        rotation = readRotation(rotation),
        brightness = readBrightness(brightness),
        contrast = readContrast(contrast),
        cropsJson = cropsJson,
        existingId = existingPdfId,
    )
    val msg = when {
        // A null result is checked before the update case, so a failed update also reads "Save
        // failed".
        saved == null -> "Save failed"
        existingPdfId != null -> "Updated '$name'"
        else -> "Saved '$name' to Document tab"
    }
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    return saved
}
