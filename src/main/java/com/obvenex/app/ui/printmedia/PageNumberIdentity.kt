/*
 * Maps a page number to itself, returning the argument unchanged.
 */
package com.obvenex.app.ui.printmedia

private object PageNumberIdentity : (Int) -> Int {
    override fun invoke(page: Int): Int = page
}
