package com.obvenex.app.ui.print

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.StatusGreen
import com.obvenex.app.ui.theme.StatusRed
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary

/**
 * Follows a print job: preparing, connecting, sending with progress, then success or error. It is
 * hidden while the status is Idle. Retry and "Print anyway" show only when the caller passes them;
 * Close and Cancel dismiss it (Cancel first tells the caller).
 */
@Composable
fun PrintStatusBottomSheet(
    status: PrintStatus,
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit,
    onRetry: (() -> Unit)? = null,
    onPrintAnyway: (() -> Unit)? = null,
) {
    if (status is PrintStatus.Idle) return
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = SurfaceWhite) {
        Column(
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val (title, color) = when (status) {
                is PrintStatus.Preparing -> "Preparing…" to TextPrimary
                is PrintStatus.Connecting -> "Connecting to printer…" to TextPrimary
                is PrintStatus.Sending -> "Sending… ${(status.progress * 100).toInt()}%" to TextPrimary
                is PrintStatus.Success -> status.message to StatusGreen
                is PrintStatus.Error -> status.message to StatusRed
                else -> "" to TextPrimary
            }
            Text(title, color = color, style = MaterialTheme.typography.titleMedium)
            when (status) {
                is PrintStatus.Sending -> LinearProgressIndicator(progress = { status.progress }, Modifier.fillMaxWidth(), color = BrandOrange)
                is PrintStatus.Success -> Button(onClick = onDismiss, Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = BrandOrange)) { Text("Done") }
                is PrintStatus.Error -> {
                    onRetry?.let { Button(onClick = it, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = BrandOrange)) { Text("Retry") } }
                    onPrintAnyway?.let { OutlinedButton(onClick = it, Modifier.fillMaxWidth()) { Text("Print anyway") } }
                    OutlinedButton(onClick = onDismiss, Modifier.fillMaxWidth()) { Text("Close") }
                }
                else -> {
                    LinearProgressIndicator(Modifier.fillMaxWidth(), color = BrandOrange)
                    OutlinedButton(onClick = { onCancel(); onDismiss() }, Modifier.fillMaxWidth()) { Text("Cancel") }
                }
            }
        }
    }
}
