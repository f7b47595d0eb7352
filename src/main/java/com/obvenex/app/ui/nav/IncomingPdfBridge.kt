package com.obvenex.app.ui.nav

import android.net.Uri

/**
 * Holds an incoming PDF URI set outside any @Composable scope until
 * composable code picks it up; consume() returns the URI and clears it.
 */
object IncomingPdfBridge {
    @Volatile
    var uri: Uri? = null

    /**
     * Reads then clears in two steps, not atomically; a URI set between the read and the clear is
     * lost.
     */
    fun consume(): Uri? = uri.also { uri = null }
}
