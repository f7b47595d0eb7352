/*
 * Draws the save icon, tinted textPrimary when readPdfUri yields a Uri and textTertiary when it
 * yields null, so the tint shows whether a PDF is loaded.
 */
package com.obvenex.app.ui.printmedia

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

@Composable
internal fun PdfSaveIcon(pdfUri: MutableState<Uri?>) {
    Icon(
        imageVector = Icons.Filled.Save,
        contentDescription = "Save PDF",
        tint = if (readPdfUri(pdfUri) != null) textPrimary else textTertiary,
    )
}
