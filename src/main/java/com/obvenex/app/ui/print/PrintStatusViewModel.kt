/*
 * Gives screens the shared print state through a Hilt view model, passing every setter straight to
 * the singleton controller. Because the controller is app-wide, all instances of this view model
 * see and change the same status.
 */
package com.obvenex.app.ui.print

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class PrintStatusViewModel @Inject constructor(
    private val controller: PrintStatusController
) : ViewModel() {
    val status: StateFlow<PrintStatus> = controller.status
    fun setIdle() = controller.setIdle()
    fun setPreparing() = controller.setPreparing()
    fun setConnecting() = controller.setConnecting()
    fun setSending(progress: Float) = controller.setSending(progress)
    fun setSuccess(message: String = "Printed") = controller.setSuccess(message)
    fun setError(message: String, cause: Throwable? = null) = controller.setError(message, cause)
}
