/*
 * An identity function on Int: invoke returns the value it receives.
 */
package com.obvenex.app.ui.printmedia

private class IntPassthroughFunction2 : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
