/*
 * Launches the supplied activity-result launcher with the PDF MIME type as its only filter, so the
 * picker offers PDF documents.
 */
package com.obvenex.app.ui.printmedia

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * PDF 선택기 열기.
 */
internal class OpenPdfPicker(private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>) : () -> Unit {
    override fun invoke() {
        picker.launch(arrayOf("application/pdf"))
    }
}
