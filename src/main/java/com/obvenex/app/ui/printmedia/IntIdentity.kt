/*
 * Function object that returns its Int argument unchanged.
 */
package com.obvenex.app.ui.printmedia

internal object IntIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
