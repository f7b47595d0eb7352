/*
 * Opens the user's mail app addressed to the support email, then closes the dialog.
 */
package com.obvenex.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

internal class ContactSupportEmailAction(
    private val thisColumn: ColumnScope,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val email: String,
) : () -> Unit {
    override fun invoke() {
        // A failure to start the activity is caught, so dismissal still runs.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
        }
        onDismiss()
    }
}
