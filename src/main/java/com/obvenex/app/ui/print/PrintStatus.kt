/*
 * Models each stage of a print job as a sealed set of states, so a when over them can cover every
 * case.
 */
package com.obvenex.app.ui.print

sealed class PrintStatus {
    object Idle : PrintStatus()
    object Preparing : PrintStatus()
    object Connecting : PrintStatus()
    data class Sending(val progress: Float) : PrintStatus()
    data class Success(val message: String = "Printed") : PrintStatus()
    data class Error(val message: String, val cause: Throwable? = null) : PrintStatus()
}
