/*
 * Function object with no parameters whose invocation has no effect.
 */
package com.obvenex.app.ui.printmedia

private object PrintPdfScreenNoOp : () -> Unit {
    override fun invoke() {}
}
