package com.obvenex.app.ui.testprint

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.printer.ConnectionState
import com.obvenex.app.ui.print.PrintStatusBottomSheet
import com.obvenex.app.ui.print.PrintStatusViewModel

@Composable
fun TestPrintRoute(
    onBack: () -> Unit,
    onConnectPrinter: () -> Unit,
) {
    // Two separate view models: test actions go through one, while print progress shown in the
    // sheet comes from the other.
    val testPrintVm = hiltViewModel<TestPrintViewModel>()
    val printVm = hiltViewModel<PrintStatusViewModel>()
    val connectionState by testPrintVm.connectionState.collectAsState()
    val status by printVm.status.collectAsState()

    // The screen is told only whether the printer is connected; any state other than Connected
    // counts as disconnected.
    TestPrintScreen(
        isConnected = connectionState is ConnectionState.Connected,
        onBack = onBack,
        onSelfTest = testPrintVm::selfTest,
        onFeed = testPrintVm::feed,
        onTestText = testPrintVm::testText,
        onFullTest = testPrintVm::fullTest,
        onHeadLineTest = testPrintVm::headLineTest,
        onConnectPrinter = onConnectPrinter,
    )

    // The sheet is composed after the screen, so it draws above it. Retry and cancel both only
    // reset the status to idle; there is no fallback print here.
    PrintStatusBottomSheet(
        status = status,
        onDismiss = { printVm.setIdle() },
        onRetry = { printVm.setIdle() },
        onCancel = { printVm.setIdle() },
    )
}
