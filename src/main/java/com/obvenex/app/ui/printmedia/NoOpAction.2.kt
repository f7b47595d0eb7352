/*
 * A () -> Unit callback that does nothing when invoked.
 */
package com.obvenex.app.ui.printmedia

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
