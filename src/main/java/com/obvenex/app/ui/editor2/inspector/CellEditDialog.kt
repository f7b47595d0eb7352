/*
 * Shows a modal dialog that edits one table cell's text together with font size, bold, italic and
 * alignment, and holds every edit in local state until Save is tapped. The five initial values
 * seed remembered state. The text field, the stepper and the toggle tiles change that state, and
 * the field's style previews bold, italic and alignment as they change. Save hands the current
 * values to onConfirm, while Cancel and outside dismissal call onDismiss and the edits are
 * dropped. Neither button hides the dialog, so the caller must stop composing it. ToggleTile draws
 * each option as an icon-and-label tile coloured by its active flag.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.model.CellTextAlign
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun CellEditDialog(
    initialText: String,
    rowLabel: String,
    colLabel: String,
    initialBold: Boolean = false,
    initialItalic: Boolean = false,
    initialAlign: CellTextAlign = CellTextAlign.Center,
    initialFontSize: Int = 10,
    onConfirm: (text: String, bold: Boolean, italic: Boolean, align: CellTextAlign, fontSize: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so the initial parameters are read only on first composition; if the
    // caller passes new initial values while the dialog stays on screen, these states keep the old
    // ones.
    var text by remember { mutableStateOf(initialText) }
    var bold by remember { mutableStateOf(initialBold) }
    var italic by remember { mutableStateOf(initialItalic) }
    var align by remember { mutableStateOf(initialAlign) }
    // mutableIntStateOf stores the size as a primitive Int, which the stepper lambdas read and
    // rewrite.
    var fontSize by remember { mutableIntStateOf(initialFontSize) }

    // onDismissRequest fires on back press or a tap outside the dialog; because all edits live in
    // the states above, dismissing simply discards them.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Text(
                "Save",
                modifier = Modifier
                    .clickable { onConfirm(text, bold, italic, align, fontSize) }
                    .padding(8.dp),
                color = brandOrange,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        dismissButton = {
            Text(
                "Cancel",
                modifier = Modifier.clickable(onClick = onDismiss).padding(8.dp),
                color = textTertiary,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        title = {
            Text(
                "Edit cell  ($rowLabel × $colLabel)",
                color = textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // BasicTextField draws no background, border or padding of its own, so this Box
                // supplies the grey rounded field look around it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(fieldGrey)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Every keystroke replaces text, and an empty string is kept and passed to
                    // onConfirm unchanged. The preview size is fixed at 14 sp whatever fontSize
                    // holds, so only weight, style and alignment are reflected here.
                    BasicTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 60.dp),
                        textStyle = TextStyle(
                            color = textPrimary,
                            fontSize = 14.sp,
                            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
                            fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
                            textAlign = when (align) {
                                // Left and Right map to Start and End, which Compose mirrors under
                                // a right-to-left layout, so Left shows on the right edge there.
                                CellTextAlign.Left -> TextAlign.Start
                                CellTextAlign.Center -> TextAlign.Center
                                CellTextAlign.Right -> TextAlign.End
                            },
                        ),
                    )
                }

                Text(
                    "Font size (applies to all cells)",
                    color = textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Each tap moves the size by one and clamps it to 6..48, so minus at 6 stays 6 and
                // plus at 48 stays 48. The starting value is not clamped: with initialFontSize 60,
                // minus gives 59, while plus jumps straight to 48.
                Stepper(
                    value = "$fontSize pt",
                    onDec = { fontSize = (fontSize - 1).coerceAtLeast(6) },
                    onInc = { fontSize = (fontSize + 1).coerceAtMost(48) },
                )

                Text(
                    "Style (applies to all cells)",
                    color = textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Bold and italic toggle independently, so both, one or neither can be active.
                    ToggleTile(
                        icon = Icons.Filled.FormatBold,
                        label = "Bold",
                        active = bold,
                        onClick = { bold = !bold },
                        modifier = Modifier.weight(1f),
                    )
                    ToggleTile(
                        icon = Icons.Filled.FormatItalic,
                        label = "Italic",
                        active = italic,
                        onClick = { italic = !italic },
                        modifier = Modifier.weight(1f),
                    )
                }

                Text(
                    "Alignment",
                    color = textTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // These three tiles act as a radio group: align holds one value, so exactly
                    // one tile is active, and tapping the active tile reassigns the same value
                    // with no visible change.
                    ToggleTile(
                        icon = Icons.Filled.FormatAlignLeft,
                        label = "Left",
                        active = align == CellTextAlign.Left,
                        onClick = { align = CellTextAlign.Left },
                        modifier = Modifier.weight(1f),
                    )
                    ToggleTile(
                        icon = Icons.Filled.FormatAlignCenter,
                        label = "Center",
                        active = align == CellTextAlign.Center,
                        onClick = { align = CellTextAlign.Center },
                        modifier = Modifier.weight(1f),
                    )
                    ToggleTile(
                        icon = Icons.Filled.FormatAlignRight,
                        label = "Right",
                        active = align == CellTextAlign.Right,
                        onClick = { align = CellTextAlign.Right },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        },
        containerColor = surfaceWhite,
    )
}

/**
 * Renders one selectable tile with an icon above a label; the caller's modifier, such as the row
 * weight, is applied first so the tile fills its share before clipping and padding.
 */
@Composable
private fun ToggleTile(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Active tiles use the brand orange fill, and inactive ones use the same grey as the text
    // field.
    val bg = if (active) brandOrange else fieldGrey
    // Icon and label share one tint, white on orange when active and primary text colour on grey
    // otherwise, so both stay readable against either fill.
    val iconTint = if (active) surfaceWhite else textPrimary
    // The order of modifiers matters. Clip comes before background so the fill is rounded.
    // Clickable follows them so the touch target and ripple cover the whole rounded tile, and
    // padding comes last so it insets only the content.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the icon's content description, so accessibility services announce
        // the option by name.
        Icon(
            icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = iconTint,
        )
        // This small gap separates the 20 dp icon from the label text beneath it.
        Spacer(Modifier.height(2.dp))
        Text(
            text = label,
            color = iconTint,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
