/*
 * Reports the chosen printer language to onPick as its enum constant name, then closes the dialog.
 */
package com.obvenex.app.ui.settings

import com.obvenex.app.printer.encode.PrinterLanguage

internal class PrintLanguagePickAction(
    private val onPick: (String) -> Unit,
    private val lang: PrinterLanguage,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPick(lang.name)
        onDismiss()
    }
}
