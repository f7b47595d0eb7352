/*
 * Opens the wa.me web link for the support number through ACTION_VIEW, then closes the dialog.
 */
package com.obvenex.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

internal class ContactSupportWhatsAppAction(
    private val thisColumn: ColumnScope,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val phoneDigits: String,
) : () -> Unit {
    override fun invoke() {
        // phoneDigits goes into the link path unchanged; a failed launch is caught and dismissal
        // still runs.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phoneDigits")))
        }
        onDismiss()
    }
}
