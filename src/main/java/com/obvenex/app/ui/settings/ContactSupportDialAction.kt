/*
 * Opens the phone dialer with the support number filled in, then closes the dialog; ACTION_DIAL
 * does not place the call.
 */
package com.obvenex.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

internal class ContactSupportDialAction(
    private val thisColumn: ColumnScope,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val phoneIntl: String,
) : () -> Unit {
    override fun invoke() {
        // Launch errors are caught, so onDismiss always runs.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneIntl")))
        }
        onDismiss()
    }
}
