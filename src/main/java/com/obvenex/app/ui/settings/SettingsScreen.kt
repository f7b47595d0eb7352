/*
 * Renders the settings screen as one scrolling column of rounded card sections, where each row
 * reads its value from the view model's state flow and either opens a picker sheet or changes a
 * setting directly. A row's click sets a saveable boolean flag. While a flag is true, the matching
 * sheet is composed after the column, seeded with the current state value, and reports its choice
 * through a view model setter; its dismiss callback clears the flag. The new state then flows back
 * through collectAsState and the row text updates. Small private composables supply the section
 * heading, the card container, the row layout with chevron and divider, the monospace value text
 * and the status pill.
 */
package com.obvenex.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.R
import com.obvenex.app.ui.components.ToggleRow
import com.obvenex.app.ui.theme.StatusGreen
import com.obvenex.app.ui.theme.StrokeGrey
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary
import com.obvenex.app.ui.theme.TextSecondary
import com.obvenex.app.ui.theme.TextTertiary

/**
 * Settings — fixed sections:
 *   1. Printer  (Connected, Label size, Gap, Darkness, Print speed, Print language, compressed bitmap toggle)
 *   2. App      (Language)
 *   3. About    (Version, Contact support)
 * Each picker opens as a sheet below the scrolling column.
 */
@Composable
fun SettingsScreen(
    vm: SettingsViewModel = hiltViewModel(),
    onOpenDeviceList: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Collecting the flow as Compose state recomposes the rows on every emitted settings state, so
    // values changed through the view model's setters show here without any local copy.
    val state by vm.state.collectAsState()
    // These flags use rememberSaveable, so an open picker stays open across configuration changes
    // such as rotation. Each flag is set only by its row and cleared only by its sheet's
    // onDismiss.
    var showLabelSizePicker by rememberSaveable { mutableStateOf(false) }
    var showGapPicker       by rememberSaveable { mutableStateOf(false) }
    var showDarknessPicker  by rememberSaveable { mutableStateOf(false) }
    var showSpeedPicker     by rememberSaveable { mutableStateOf(false) }
    var showPrintLanguagePicker by rememberSaveable { mutableStateOf(false) }
    var showAppLanguagePicker by rememberSaveable { mutableStateOf(false) }
    var showContactSheet    by rememberSaveable { mutableStateOf(false) }

    // Scroll is applied before padding, so the 16dp padding scrolls with the content instead of
    // staying pinned at the edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 16.dp),
    ) {
        Text(
            stringResource(R.string.pb_settings_title),
            color = TextPrimary,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 12.dp),
        )

        // ---------- PRINTER ----------
        SectionLabel(stringResource(R.string.pb_section_printer))
        Section {
            SettingRow(stringResource(R.string.pb_row_connected_printer), onClick = onOpenDeviceList) {
                // A blank name falls back to None, so an unset printer that is disconnected reads
                // "None · disconnected" in the tertiary colour. A connected printer shows just its
                // name, in green.
                val name = state.printerName.ifBlank { "None" }
                PillChip(
                    text = if (state.printerConnected) name else "$name · disconnected",
                    color = if (state.printerConnected) StatusGreen else TextTertiary,
                )
            }
            SettingRow(stringResource(R.string.pb_row_label_size), onClick = { showLabelSizePicker = true }) {
                ValueText("${state.labelWidthMm} x ${state.labelHeightMm} mm")
            }
            SettingRow(stringResource(R.string.pb_row_gap), onClick = { showGapPicker = true }) {
                ValueText("${state.gapMm} mm")
            }
            SettingRow(stringResource(R.string.pb_row_darkness), onClick = { showDarknessPicker = true }) {
                ValueText("${state.darkness}")
            }
            SettingRow(stringResource(R.string.pb_row_print_speed), onClick = { showSpeedPicker = true }) {
                ValueText("${state.speedMmSec} mm/s")
            }
            SettingRow(
                label = stringResource(R.string.pb_row_print_language),
                onClick = { showPrintLanguagePicker = true },
            ) {
                ValueText(state.printLanguage)
            }
            // The last printer row keeps the default last = false, so its divider is drawn above
            // this gap and the toggle.
            Spacer(modifier = Modifier.height(8.dp))
            // Unlike the picker rows, this toggle writes straight to the view model on every
            // change, with no sheet or apply step.
            ToggleRow(
                label = "Use compressed bitmap",
                checked = state.useCompressedBitmap,
                onCheckedChange = { vm.setUseCompressedBitmap(it) },
                note = "Faster print. Turn OFF if printer prints nothing.",
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // ---------- APP ----------
        SectionLabel(stringResource(R.string.pb_section_app))
        Section {
            SettingRow(stringResource(R.string.pb_row_language), last = true, onClick = { showAppLanguagePicker = true }) {
                ValueText(state.appLanguage)
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // ---------- ABOUT ----------
        SectionLabel(stringResource(R.string.pb_section_about))
        Section {
            // Passing null for onClick makes this row neither clickable nor marked with a chevron.
            // Its value text is the app version from state.
            SettingRow(stringResource(R.string.pb_row_version), last = false, onClick = null) {
                ValueText("v${state.version}")
            }
            // The empty trailing lambda leaves only the chevron on the right side of the row.
            SettingRow(stringResource(R.string.pb_row_contact_support), last = true, onClick = { showContactSheet = true }) {}
        }

        Spacer(modifier = Modifier.height(32.dp))
    }

    // The sheets are composed outside the scrolling Column, so they are not part of the scrolled
    // content. This screen clears the flag only in onDismiss, while onApply only forwards the
    // chosen width and height, so closing depends on the sheet calling onDismiss.
    if (showLabelSizePicker) {
        LabelSizePickerSheet(
            currentW = state.labelWidthMm,
            currentH = state.labelHeightMm,
            onPick = { w, h -> vm.setLabelSize(w, h) },
            onDismiss = { showLabelSizePicker = false },
        )
    }
    if (showGapPicker) {
        GapPickerSheet(
            current = state.gapMm,
            onPick = { vm.setGap(it) },
            onDismiss = { showGapPicker = false },
        )
    }
    if (showDarknessPicker) {
        DarknessPickerSheet(
            current = state.darkness,
            onPick = { vm.setDarkness(it) },
            onDismiss = { showDarknessPicker = false },
        )
    }
    if (showSpeedPicker) {
        SpeedPickerSheet(
            current = state.speedMmSec,
            onPick = { vm.setSpeed(it) },
            onDismiss = { showSpeedPicker = false },
        )
    }
    if (showPrintLanguagePicker) {
        // The print language goes to setLanguage, while the app language below goes to
        // setAppLanguage; they are separate settings with separate state fields.
        PrintLanguagePickerSheet(
            current = state.printLanguage,
            onPick = { vm.setLanguage(it) },
            onDismiss = { showPrintLanguagePicker = false },
        )
    }
    if (showAppLanguagePicker) {
        AppLanguagePickerSheet(
            current = state.appLanguage,
            onPick = { vm.setAppLanguage(it) },
            onDismiss = { showAppLanguagePicker = false },
        )
    }
    // The contact sheet receives no state and reports nothing back; it only clears its own flag
    // when dismissed.
    if (showContactSheet) ContactSupportSheet(onDismiss = { showContactSheet = false })
}

/**
 * Draws a small tertiary-colour heading above a section card, indented 4dp and separated from the
 * card by 6dp.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text,
        color = TextTertiary,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
    )
}

@Composable
private fun Section(content: @Composable ColumnScope.() -> Unit) {
    // Clipping comes before the background, so the white fill and any child ripple stay inside the
    // 12dp rounded corners. Rows are stacked with no spacing and rely on SettingRow's own padding
    // and dividers.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceWhite),
        content = content,
    )
}

@Composable
private fun SettingRow(
    label: String,
    last: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    // clickable is added before padding, so the whole row, including its 14dp inset, is the touch
    // target. SpaceBetween pushes the label to the start and the trailing group to the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, color = TextPrimary, style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            trailing()
            // The chevron depends on onClick, so it appears only on rows that respond to taps.
            if (onClick != null) {
                Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = TextTertiary)
            }
        }
    }
    // Divider between rows, skipped for the last row of a section
    if (!last) {
        // Height is set before the start padding and the background after it, so a 0.5dp line is
        // drawn from 14dp in, aligned with the row text, at half the stroke colour's alpha.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .padding(start = 14.dp)
                .background(StrokeGrey.copy(alpha = 0.5f)),
        )
    }
}

@Composable
private fun ValueText(text: String) {
    // Monospace gives every digit the same width, so numeric values keep a steady shape as they
    // change.
    Text(text, color = TextSecondary, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun PillChip(text: String, color: androidx.compose.ui.graphics.Color) {
    // A 999dp corner radius exceeds half of any realistic chip height, so the ends are fully
    // rounded whatever the text length. The fill is the status colour at 12% alpha, while the dot
    // and the text use it at full strength.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The 6dp box is clipped to a circle before it is filled, giving a solid status dot ahead
        // of the label.
        Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(color))
        Text(text, color = color, style = MaterialTheme.typography.bodySmall)
    }
}
