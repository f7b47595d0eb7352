/*
 * Passes each message and tag unchanged to the matching android.util.Log level; e also forwards an
 * optional throwable.
 */
package com.obvenex.app.data.logging

import android.util.Log

/** The app's log, written to android.util.Log. */
object AppLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
