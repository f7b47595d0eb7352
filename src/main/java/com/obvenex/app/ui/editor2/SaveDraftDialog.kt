/*
 * Shows a modal bottom sheet that asks for a draft name, seeded from initialName, and passes the
 * edited name to onConfirm when the primary button is tapped. The name lives in local Compose
 * state, so edits stay inside the sheet until confirmation. Swiping the sheet away, tapping
 * outside it or pressing the cancel button calls onDismiss, and the typed name is dropped.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Save dialog shown when the user saves the current label to
 * Drafts. Asks for a name (defaulting to [initialName]) and confirms via
 * [onConfirm].
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SaveDraftDialog(
    initialName: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState()
    // Because remember has no key, initialName only seeds the field on first composition; a new
    // initialName passed while the sheet is showing does not replace what the user has typed.
    var name by remember { mutableStateOf(initialName) }

    // onDismissRequest is the sheet's own dismissal path (swipe down or a tap outside), so it
    // shares onDismiss with the cancel button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = surfaceWhite,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.string.pb_sd_title),
                style = MaterialTheme.typography.titleMedium,
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            Text(
                stringResource(R.string.pb_sd_desc),
                style = MaterialTheme.typography.bodySmall,
                color = textTertiary,
            )
            // take(60) silently truncates; pasting 75 characters keeps only the first 60. The text
            // is not trimmed or checked for blankness, so onConfirm can receive an empty or
            // whitespace-only name.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it.take(60) },
                label = { Text(stringResource(R.string.pb_sd_name)) },
                placeholder = { Text(stringResource(R.string.pb_sd_placeholder)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                    capitalization = androidx.compose.ui.text.input.KeyboardCapitalization.Words,
                ),
            )
            // Confirming does not hide the sheet here; the caller has to stop composing this
            // dialog.
            Button(
                onClick = { onConfirm(name) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = brandOrange),
            ) {
                // The label depends on initialName, not on the edited name: a blank initialName
                // shows the save text, and any other value shows the update text.
                Text(
                    stringResource(
                        if (initialName.isBlank()) R.string.pb_ed_save else R.string.pb_sd_update
                    )
                )
            }
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.pb_cancel)) }
        }
    }
}
