/*
 * Maps a page index to itself, returning the argument unchanged.
 */
package com.obvenex.app.ui.printmedia

private object PageIndexIdentity : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
