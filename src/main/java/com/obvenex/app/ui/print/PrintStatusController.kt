/*
 * Keeps one app-wide print state that callers move between stages, publishing it as a read-only
 * flow. Four of the six setters also write a log line.
 */
package com.obvenex.app.ui.print

import com.obvenex.app.data.logging.AppLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class PrintStatusController @Inject constructor() {
    /**
     * Starts at Idle. A StateFlow skips a value equal to the current one, so repeating a setter
     * with the same arguments emits nothing new.
     */
    private val _status = MutableStateFlow<PrintStatus>(PrintStatus.Idle)
    val status: StateFlow<PrintStatus> = _status.asStateFlow()

    fun setIdle() { _status.value = PrintStatus.Idle }
    fun setPreparing() {
        _status.value = PrintStatus.Preparing
        AppLog.i("Print", "Preparing job")
    }

    fun setConnecting() {
        _status.value = PrintStatus.Connecting
        AppLog.i("Print", "Connecting to printer")
    }

    /**
     * Like setIdle, this setter writes no log line.
     */
    fun setSending(progress: Float) { _status.value = PrintStatus.Sending(progress) }
    fun setSuccess(message: String = "Printed") {
        _status.value = PrintStatus.Success(message)
        AppLog.i("Print", message)
    }

    /**
     * The cause, if given, goes both into the state for observers and into the error log.
     */
    fun setError(message: String, cause: Throwable? = null) {
        _status.value = PrintStatus.Error(message, cause)
        AppLog.e("Print", message, cause)
    }
}
