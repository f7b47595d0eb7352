/*
 * Returns its Int argument unchanged, just as IntIdentity does.
 */
package com.obvenex.app.ui.printmedia

internal object IntIdentityAlt : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
