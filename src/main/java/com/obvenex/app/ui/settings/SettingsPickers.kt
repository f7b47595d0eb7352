/*
 * Bottom-sheet pickers for the settings screen. Each sheet reports a choice through onPick and
 * closes itself through onDismiss, so the caller stores the value and stops showing the sheet. The
 * gap and darkness sheets reuse the generic OptionListSheet, which highlights the entry equal to
 * current. The print and app language sheets repeat that row pattern over SettingsViewModel lists
 * matched by label. The label size sheet instead keeps two digit-only text buffers and turns them
 * into integers only when Apply is pressed, and the app language sheet also recreates the hosting
 * activity after a pick.
 */
package com.obvenex.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textSecondary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Free-entry sheet for label width and height in millimeters. Nothing reaches the caller until
 * Apply is pressed, so Cancel or a swipe-away leaves the stored size unchanged.
 */
@Composable
fun LabelSizePickerSheet(
    currentW: Int,
    currentH: Int,
    onPick: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // With skipPartiallyExpanded false, the sheet may rest half-open before the user drags it
    // fully up.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // The buffers are seeded once from currentW/currentH and remember has no keys, so a change to
    // those arguments while the sheet is open does not reset what the user typed.
    val wText = remember { mutableStateOf(currentW.toString()) }
    val hText = remember { mutableStateOf(currentH.toString()) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = surfaceWhite,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "Label size",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                color = textPrimary,
                modifier = Modifier.padding(vertical = 8.dp)
            )
            Text(
                "Enter width and height in millimeters",
                style = MaterialTheme.typography.bodySmall,
                color = textTertiary,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = wText.value,
                    onValueChange = LabelSizeWidthFilter(wText),
                    label = { Text("Width (mm)") },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        disabledTextColor = textPrimary
                    )
                )
                OutlinedTextField(
                    value = hText.value,
                    onValueChange = LabelSizeHeightFilter(hText),
                    label = { Text("Height (mm)") },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        disabledTextColor = textPrimary
                    )
                )
            }
            // Only sizes from 5 to 500 mm are applied; anything else keeps the sheet open.
            Button(
                onClick = LabelSizeConfirmAction(currentW, currentH, onPick, onDismiss, wText, hText),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = brandOrange)
            ) { Text("Apply") }
            OutlinedButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text("Cancel")
            }
        }
    }
}

/**
 * Gap options come from SettingsViewModel.gapOptions. Each one is shown through gapLabel, and the
 * row equal to current is highlighted.
 */
@Composable
fun GapPickerSheet(current: Int, onPick: (Int) -> Unit, onDismiss: () -> Unit) =
    OptionListSheet(
        title = "Gap between labels",
        options = SettingsViewModel.GapOptions,
        current = current,
        labelFor = GapLabelFormatter,
        onPick = onPick,
        onDismiss = onDismiss,
    )

/**
 * Same list sheet as the gap picker, fed by SettingsViewModel.darknessOptions and rendered with
 * darknessLabel.
 */
@Composable
fun DarknessPickerSheet(current: Int, onPick: (Int) -> Unit, onDismiss: () -> Unit) =
    OptionListSheet(
        title = "Print darkness",
        options = SettingsViewModel.DarknessOptions,
        current = current,
        labelFor = DarknessLabelFormatter,
        onPick = onPick,
        onDismiss = onDismiss,
    )

/**
 * The print language is identified by its display label. Both the selection check and the value
 * given to onPick use language.label, so current must hold a label string, not some other key.
 */
@Composable
fun PrintLanguagePickerSheet(
    current: String,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = surfaceWhite,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                "Print language",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                color = textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
            for (language in SettingsViewModel.PrintLanguages) {
                // If current matches no label, no row is highlighted; a tap reports the language's
                // enum name, which the view model stores.
                val selected = language.label == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = PrintLanguagePickAction(onPick, language, onDismiss))
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        language.label,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (selected) brandOrange else textPrimary,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
                    )
                    if (selected) {
                        Text(
                            "Selected",
                            style = MaterialTheme.typography.bodySmall,
                            color = brandOrange
                        )
                    }
                }
            }
        }
    }
}

/**
 * The app language list is a set of (label, code) pairs. The label drives selection and is what
 * onPick receives, while the code is only displayed.
 */
@Composable
fun AppLanguagePickerSheet(
    current: String,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The context is captured during composition because the click lambda below runs outside
    // composition and cannot read LocalContext there.
    val ctx = LocalContext.current
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = surfaceWhite,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                stringResource(R.string.pb_picker_language_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                color = textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            )
            Text(
                stringResource(R.string.pb_picker_language_subtitle),
                style = MaterialTheme.typography.bodySmall,
                color = textTertiary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 4.dp),
            )
            // Each entry is destructured into its label and code, so appLanguages must hold
            // two-component items such as pairs.
            for ((label, code) in SettingsViewModel.AppLanguages) {
                val selected = label == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        // Stores the label, saves the locale code LocaleHelper applies, then recreates
                        // the activity so it starts again in that locale.
                        .clickable(onClick = AppLanguagePickAction(onPick, label, ctx, code, onDismiss))
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        label,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (selected) brandOrange else textPrimary,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                    )
                    // The code is always shown. The selected row appends a marker to it in the
                    // accent color, so unselected rows show only their code.
                    Text(
                        code + if (selected) "  Selected" else "",
                        style = MaterialTheme.typography.bodySmall,
                        color = if (selected) brandOrange else textTertiary,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
        }
    }
}

/**
 * Lists three contact channels. Each row launches its channel through a Context helper and then
 * closes the sheet.
 */
@Composable
fun ContactSupportSheet(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    val email = "support@helpdesk.example"
    // The number is kept in two spellings: the plus-prefixed form feeds the Call row, and the
    // digits-only form feeds the messaging row. Changing one spelling does not update the other.
    val phonePlus = "+15550100000"
    val phoneDigits = "15550100000"
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = surfaceWhite,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                "Contact support",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                color = textPrimary,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            ContactRow("Email", email, ContactSupportEmailAction(this, onDismiss, ctx, email))
            ContactRow("Call", phonePlus, ContactSupportDialAction(this, onDismiss, ctx, phonePlus))
            // The row displays phonePlus while the wa.me link takes the digits only.
            ContactRow("WhatsApp", phonePlus, ContactSupportWhatsAppAction(this, onDismiss, ctx, phoneDigits))
        }
    }
}

/**
 * One tappable row with the channel name on the left and its value on the right in monospace.
 */
@Composable
private fun ContactRow(title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            color = textPrimary
        )
        Text(
            value,
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary,
            fontFamily = FontFamily.Monospace
        )
    }
}

/**
 * Generic single-choice list shared by the gap and darkness pickers. labelFor turns each option
 * into its display text, and the choice is matched by equality.
 */
@Composable
private fun <T> OptionListSheet(
    title: String,
    options: List<T>,
    current: T,
    labelFor: (T) -> String,
    onPick: (T) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = surfaceWhite,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Medium,
                color = textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
            for (option in options) {
                // Selection uses ==, so a current value absent from options highlights nothing.
                // Duplicate entries equal to current would all be marked as selected.
                val selected = option == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The option object itself is reported, not its label, and the sheet
                            // closes right after.
                            onPick(option); onDismiss()
                        }
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Option labels use a monospace font so that value text such as numbers lines
                    // up down the list.
                    Text(
                        labelFor(option),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (selected) brandOrange else textPrimary,
                        fontFamily = FontFamily.Monospace
                    )
                    if (selected) {
                        Text(
                            "Selected",
                            style = MaterialTheme.typography.bodySmall,
                            color = brandOrange
                        )
                    }
                }
            }
        }
    }
}
