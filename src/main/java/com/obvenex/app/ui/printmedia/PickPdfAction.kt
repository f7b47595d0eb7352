/*
 * Launches the given picker filtered to the application/pdf MIME type; its Uri? result reaches the
 * launcher's own callback.
 */
package com.obvenex.app.ui.printmedia

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

private class PickPdfAction(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        picker.launch(arrayOf("application/pdf"))
    }
}
