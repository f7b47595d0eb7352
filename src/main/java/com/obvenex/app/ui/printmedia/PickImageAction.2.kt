package com.obvenex.app.ui.printmedia

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/** Launches the system image picker. */
internal class PickImageAction(
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    /**
     * Asks the picker for any image type. The chosen Uri, or null, goes to the launcher's result
     * callback.
     */
    override fun invoke() {
        picker.launch("image/*")
    }
}
