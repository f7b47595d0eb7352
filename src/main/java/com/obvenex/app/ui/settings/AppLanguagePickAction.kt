/*
 * Handles choosing an app language: reports the display name, saves the locale code through
 * LocaleHelper, closes the dialog, then restarts the activity.
 */
package com.obvenex.app.ui.settings

import android.app.Activity
import android.content.Context
import com.obvenex.app.util.LocaleHelper

internal class AppLanguagePickAction(
    private val onPick: (String) -> Unit,
    private val displayName: String,
    private val context: Context,
    private val code: String,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPick(displayName)
        // The restart that follows happens only when context is an Activity; otherwise it is
        // skipped.
        LocaleHelper.persist(context, code)
        onDismiss()
        (context as? Activity)?.recreate()
    }
}
