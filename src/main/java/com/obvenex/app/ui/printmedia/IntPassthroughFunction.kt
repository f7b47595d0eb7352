/*
 * Returns its integer argument unchanged, as an (Int) -> Int function.
 */
package com.obvenex.app.ui.printmedia

private class IntPassthroughFunction : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
