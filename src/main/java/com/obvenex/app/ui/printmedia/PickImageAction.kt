package com.obvenex.app.ui.printmedia

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickImageAction(
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    /**
     * Only image MIME types are offered; a cancelled pick yields a null Uri.
     */
    override fun invoke() {
        picker.launch("image/*")
    }
}
