/*
 * Callback whose invoke does nothing, the same as NoOpAction.
 */
package com.obvenex.app.ui.printmedia

internal object NoOpActionAlt : () -> Unit {
    override fun invoke() {}
}
