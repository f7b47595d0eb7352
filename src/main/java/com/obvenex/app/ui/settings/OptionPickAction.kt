/*
 * Generic picker choice: passes the selected option to onPick, then closes the dialog.
 */
package com.obvenex.app.ui.settings

private class OptionPickAction(
    private val onPick: (Any?) -> Unit,
    private val opt: Any?,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPick(opt)
        onDismiss()
    }
}
