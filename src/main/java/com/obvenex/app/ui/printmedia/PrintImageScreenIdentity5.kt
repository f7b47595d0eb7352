/*
 * Returns its Int argument unchanged, serving as a (Int) -> Int function.
 */
package com.obvenex.app.ui.printmedia

internal object PrintImageScreenIdentity5 : (Int) -> Int {
    override fun invoke(current: Int) = current
}
