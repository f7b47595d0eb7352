/*
 * Callback of type () -> Unit whose invoke has no effect.
 */
package com.obvenex.app.ui.printmedia

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
