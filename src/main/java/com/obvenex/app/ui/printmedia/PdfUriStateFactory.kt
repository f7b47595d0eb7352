/*
 * Creates a fresh nullable Uri state for the PDF, starting as null.
 */
package com.obvenex.app.ui.printmedia

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PdfUriStateFactory : () -> MutableState<Uri?> {
    override fun invoke(): MutableState<Uri?> = mutableStateOf<Uri?>(null)
}
