/*
 * Renders the side-panel editor for a date stamp label element and reports every edit as a new
 * copy passed to onUpdate; it never changes the element it is given. The selected tab is kept per
 * element, and each tab body reads the current element fresh on every recomposition. Format
 * changes go through dateWithContentRecomputed and font size changes through
 * dateWithFontSizeFromCenter. Both format today's date with the element's pattern, measure the
 * result with TextMeasure, and resize the box around its centre. The bold, italic and underline
 * toggles flip one flag and skip measuring.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.TextMeasure
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Inspector panel for a [LabelElement.DateStamp], with three tabs:
 *  - Content: format preset picker + preview, plus a custom-format text field
 *  - Style:   font size, B/I/U toggles
 *  - Align:   the shared alignment controls
 */
@Composable
fun DateInspector(
    element: LabelElement.DateStamp,
    onUpdate: (LabelElement.DateStamp) -> Unit,
    onAlign: (AlignDirection) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Keying on element.id discards the saved index when a different element is inspected, so each
    // newly selected element opens on Content (0). Within one element, the index survives
    // recreation through rememberSaveable.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(modifier.fillMaxWidth()) {
        InspectorTabs(listOf("Content", "Style", "Align"), tab) { tab = it }
        // The indices follow the order of the labels passed to InspectorTabs; any other value
        // shows the tab strip with no body.
        when (tab) {
            0 -> ContentTab(element, onUpdate)
            1 -> StyleTab(element, onUpdate)
            2 -> AlignTabContent(onAlign)
        }
    }
}

@Composable
private fun ContentTab(
    element: LabelElement.DateStamp,
    onUpdate: (LabelElement.DateStamp) -> Unit
) {
    // This value is fixed for as long as ContentTab stays in composition, so every preview in this
    // tab uses the same instant. The size helpers create a new Date() each time they run instead.
    val today = remember { Date() }
    var formatMenuOpen by remember { mutableStateOf(false) }
    // These are SimpleDateFormat patterns. The menu shows each pattern next to a sample built from
    // today, so the user sees the result before choosing.
    val presets = listOf("dd-MM-yyyy", "MM-dd-yyyy", "yyyy-MM-dd", "dd/MM/yy", "dd MMM yyyy")

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Date format", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)

        // Preset picker: a fake "select" — looks like a dropdown but is actually a
        // box that opens a DropdownMenu of the common formats.
        Box(contentAlignment = Alignment.TopStart) {
            // The whole row is the click target. Tapping it only sets formatMenuOpen; the
            // DropdownMenu below, inside the same Box, reads that flag to show itself anchored to
            // this row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(6.dp))
                    .background(Color(0xFFF9FAFB))
                    .clickable { formatMenuOpen = true }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(element.format, color = Color(0xFF111827), fontWeight = FontWeight.Medium)
                    // For a pattern SimpleDateFormat rejects, previewOf returns "?". For example,
                    // "dd-qq" shows "Preview: ?", because q is not a pattern letter.
                    Text("Preview: ${previewOf(today, element.format)}", color = Color(0xFF6B7280))
                }
                Icon(Icons.Filled.ArrowDropDown, contentDescription = "open menu", tint = Color(0xFF6B7280))
            }
            DropdownMenu(
                expanded = formatMenuOpen,
                onDismissRequest = { formatMenuOpen = false },
                modifier = Modifier.background(Color.White)
            ) {
                // Choosing a preset closes the menu first, then emits a copy with the new format
                // and a re-measured height. The custom field below also reads element.format, so
                // it shows the chosen preset too.
                presets.forEach { preset ->
                    DropdownMenuItem(
                        text = {
                            Column {
                                Text(preset, fontWeight = FontWeight.Medium)
                                Text(
                                    previewOf(today, preset),
                                    color = textTertiary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        },
                        onClick = {
                            formatMenuOpen = false
                            onUpdate(dateWithContentRecomputed(element.copy(format = preset)))
                        }
                    )
                }
            }
        }

        Text("Custom format", color = Color(0xFF6B7280), fontWeight = FontWeight.Medium)

        // This is a controlled field: its text comes only from element.format. A keystroke appears
        // only after the caller applies the onUpdate copy and recomposes with it. Every keystroke
        // re-measures the height, including partial patterns that preview as "?".
        OutlinedTextField(
            value = element.format,
            onValueChange = { onUpdate(dateWithContentRecomputed(element.copy(format = it))) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("dd-mm-yyyy") },
            keyboardOptions = KeyboardOptions.Default,
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = textPrimary,
                unfocusedTextColor = textPrimary,
                disabledTextColor = textPrimary
            )
        )
    }
}

@Composable
private fun StyleTab(
    element: LabelElement.DateStamp,
    onUpdate: (LabelElement.DateStamp) -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Font size", color = textTertiary, modifier = Modifier.width(70.dp), style = MaterialTheme.typography.bodySmall)
            // Size steps by 1 pt and is clamped to 6–96. At a limit the callback still fires with
            // the unchanged size, which re-measures and can still resize the box. Example: 12 pt →
            // onInc → 13 pt, with the box re-centred.
            Stepper(
                value = "${element.fontSizePt} pt",
                onDec = { onUpdate(dateWithFontSizeFromCenter(element, (element.fontSizePt - 1).coerceAtLeast(6))) },
                onInc = { onUpdate(dateWithFontSizeFromCenter(element, (element.fontSizePt + 1).coerceAtMost(96))) },
                modifier = Modifier.weight(1f)
            )
        }
        Text("Style", color = textTertiary, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Each toggle copies the element with one flag negated. Size and position are left as
            // they are, because the helpers measure only format, font size and width.
            DateStyleToggle(Icons.Filled.FormatBold, element.bold, { onUpdate(element.copy(bold = !element.bold)) }, Modifier.weight(1f))
            DateStyleToggle(Icons.Filled.FormatItalic, element.italic, { onUpdate(element.copy(italic = !element.italic)) }, Modifier.weight(1f))
            DateStyleToggle(Icons.Filled.FormatUnderlined, element.underline, { onUpdate(element.copy(underline = !element.underline)) }, Modifier.weight(1f))
        }
    }
}

@Composable
private fun DateStyleToggle(
    icon: ImageVector,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The active state is shown only by colour: brandOrange behind a surfaceWhite icon when on,
    // fieldGrey behind a textPrimary icon when off.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (active) brandOrange else fieldGrey)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (active) surfaceWhite else textPrimary
        )
    }
}

// ---- helpers ---------------------------------------------------------------

private fun previewOf(date: Date, format: String): String = runCatching {
    // runCatching turns an invalid pattern's exception into "?". The size helpers therefore
    // measure the one-character "?" for such formats.
    SimpleDateFormat(format, Locale.getDefault()).format(date)
}.getOrElse { "?" }

// Changes the font size while keeping the element's center fixed.
private fun dateWithFontSizeFromCenter(el: LabelElement.DateStamp, newFontSizePt: Int): LabelElement.DateStamp {
    // The centre is taken before resizing so it can be restored afterwards. Example: xMm 10 and
    // widthMm 20 give centerX 20; if the new width is 30, xMm becomes 20 − 15 = 5.
    val centerX = el.xMm + el.widthMm / 2f
    val centerY = el.yMm + el.heightMm / 2f
    // The formatted date is measured, so the box is sized to the text it shows. The current width
    // is passed as the wrapping limit.
    val (measuredW, measuredH) = TextMeasure.measure(previewOf(Date(), el.format), newFontSizePt, el.widthMm)
    // Width never shrinks here: it is the larger of the current and measured widths, with a floor
    // of 2. Height follows the measured text alone, with the same floor of 2.
    val newW = maxOf(el.widthMm, measuredW).coerceAtLeast(2f)
    val newH = measuredH.coerceAtLeast(2f)
    return el.copy(
        xMm = centerX - newW / 2f,
        yMm = centerY - newH / 2f,
        widthMm = newW,
        heightMm = newH,
        fontSizePt = newFontSizePt
    )
}

// Re-measures the height for the current format, keeping the vertical center fixed.
private fun dateWithContentRecomputed(el: LabelElement.DateStamp): LabelElement.DateStamp {
    // Only the second value of the measured pair is used, so the width and the horizontal position
    // stay as they are. Example: yMm 10 and heightMm 6 give centerY 13; a measured 4 sets heightMm
    // 4 and yMm 11.
    val measuredH = TextMeasure.measure(previewOf(Date(), el.format), el.fontSizePt, el.widthMm).second
    val centerY = el.yMm + el.heightMm / 2f
    val newH = measuredH.coerceAtLeast(2f)
    return el.copy(yMm = centerY - newH / 2f, heightMm = newH)
}
