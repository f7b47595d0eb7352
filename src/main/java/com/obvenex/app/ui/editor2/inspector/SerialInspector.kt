/*
 * Builds the inspector panel for a serial-number label element, with a tab row that switches
 * between Content, Style and Align views. The panel keeps only the selected tab as its own state.
 * Each edit builds a modified copy of the element and hands it to onUpdate, so the caller owns the
 * element and must pass the updated one back for the fields to change. Edits to prefix, start
 * value and padding go through serialWithContentRecomputed, which refits the height about the
 * vertical center. Font size edits go through serialWithFontSizeFromCenter, which refits both size
 * and position about the center. Display mode, step and style flags are copied without any
 * re-measurement.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvenex.app.ui.components.SegmentedSelector
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.SerialDisplayMode
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Nothing inside this function writes the element directly. Every change reaches the caller
 * through onUpdate, and alignment requests reach it through onAlign.
 */
@Composable
fun SerialInspector(
    element: LabelElement.Serial,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keying on element.id resets the tab to Content whenever a different element is inspected,
    // while rememberSaveable keeps the choice across recreation for the same element. The values
    // 0, 1 and 2 follow the order of the tabs list below.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }

    Column(modifier.fillMaxWidth()) {
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tab,
            onSelect = { tab = it },
        )
        // Only indices 0, 1 and 2 have content here. Any other value renders just the tab row.
        when (tab) {
            0 -> Column(
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("Display", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                // This mapping and the one in onSelected below must follow the order of the items
                // list. For example, index 1 means "Text+Bar" both ways.
                val displayIdx = when (element.displayMode) {
                    SerialDisplayMode.TextOnly -> 0
                    SerialDisplayMode.TextAndBarcode -> 1
                    SerialDisplayMode.BarcodeOnly -> 2
                }
                // Any index other than 0 or 1 falls to BarcodeOnly. Changing the mode does not
                // re-measure the element.
                SegmentedSelector(
                    items = listOf("Text", "Text+Bar", "Bar only"),
                    selectedIndex = displayIdx,
                    onSelected = { idx ->
                        val mode = when (idx) {
                            0 -> SerialDisplayMode.TextOnly
                            1 -> SerialDisplayMode.TextAndBarcode
                            else -> SerialDisplayMode.BarcodeOnly
                        }
                        onUpdate(element.copy(displayMode = mode))
                    },
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    Column(Modifier.weight(2f)) {
                        Text("Prefix", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                        Spacer(Modifier.height(2.dp))
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(fieldGrey)
                                .padding(horizontal = 12.dp, vertical = 10.dp)
                        ) {
                            // The prefix is taken exactly as typed. Every keystroke re-measures,
                            // so with prefix "A-", current 42 and padding 5 the measured text is
                            // "A-00042".
                            BasicTextField(
                                value = element.prefix,
                                onValueChange = {
                                    // Recompute the height for the new content
                                    onUpdate(element.copy(prefix = it).serialWithContentRecomputed())
                                },
                                singleLine = true,
                                textStyle = TextStyle(
                                    fontSize = 14.sp,
                                    color = textPrimary,
                                    fontFamily = FontFamily.Monospace,
                                ),
                            )
                        }
                    }
                    Column(Modifier.weight(1f)) {
                        Text("Start", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                        Spacer(Modifier.height(2.dp))
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(fieldGrey)
                                .padding(horizontal = 12.dp, vertical = 10.dp)
                        ) {
                            // The field always shows element.current, and only input that parses
                            // as an Int is applied. Input that is empty, non-numeric or out of Int
                            // range is ignored, so the field shows the previous number again.
                            // Deleting the last digit therefore does nothing.
                            val str = element.current.toString()
                            BasicTextField(
                                value = str,
                                onValueChange = { newValue ->
                                    val parsed = newValue.toIntOrNull()
                                    if (parsed != null) {
                                        onUpdate(element.copy(current = parsed).serialWithContentRecomputed())
                                    }
                                },
                                singleLine = true,
                                textStyle = TextStyle(
                                    fontSize = 14.sp,
                                    color = textPrimary,
                                    fontFamily = FontFamily.Monospace,
                                ),
                            )
                        }
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    Column(Modifier.weight(1f)) {
                        Text("Pad digits", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                        Spacer(Modifier.height(2.dp))
                        // Padding is clamped to 1..10. At a limit the stepper still calls onUpdate
                        // with an unchanged value. padStart never truncates, so current 12345 with
                        // padding 3 stays "12345", while current 7 gives "007".
                        Stepper(
                            value = "${element.padding}",
                            onDec = {
                                onUpdate(element.copy(padding = (element.padding - 1).coerceAtLeast(1)).serialWithContentRecomputed())
                            },
                            onInc = {
                                onUpdate(element.copy(padding = (element.padding + 1).coerceAtMost(10)).serialWithContentRecomputed())
                            },
                        )
                    }
                    // Step is not part of the measured text, so its stepper copies the value
                    // without recomputing size.
                    Column(Modifier.weight(1f)) {
                        Text("Step", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                        Spacer(Modifier.height(2.dp))
                        // Step stays within 1 to 1000 and is the amount each printed copy advances by.
                        Stepper(
                            value = "+${element.step}",
                            onDec = { onUpdate(element.copy(step = (element.step - 1).coerceAtLeast(1))) },
                            onInc = { onUpdate(element.copy(step = (element.step + 1).coerceAtMost(1000))) },
                        )
                    }
                }

            }
            1 -> Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Font size", modifier = Modifier.width(70.dp), style = MaterialTheme.typography.bodySmall, color = textTertiary)
                    // Font size is clamped to 6..96 pt and applied through the center-preserving
                    // resize, so the element grows or shrinks about its middle.
                    Stepper(
                        value = "${element.fontSizePt} pt",
                        onDec = {
                            val newFontSize = (element.fontSizePt - 1).coerceAtLeast(6)
                            onUpdate(element.serialWithFontSizeFromCenter(newFontSize))
                        },
                        onInc = {
                            val newFontSize = (element.fontSizePt + 1).coerceAtMost(96)
                            onUpdate(element.serialWithFontSizeFromCenter(newFontSize))
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                Text("Style", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Each toggle flips one flag on a fresh copy. None of them re-measures the
                    // element.
                    StyleToggle(Icons.Filled.FormatBold, element.bold, { onUpdate(element.copy(bold = !element.bold)) }, Modifier.weight(1f))
                    StyleToggle(Icons.Filled.FormatItalic, element.italic, { onUpdate(element.copy(italic = !element.italic)) }, Modifier.weight(1f))
                    StyleToggle(Icons.Filled.FormatUnderlined, element.underline, { onUpdate(element.copy(underline = !element.underline)) }, Modifier.weight(1f))
                }
            }
            // The Align tab has no local logic and passes the caller's onAlign straight through.
            2 -> AlignTabContent(onAlign)
        }
    }
}

/**
 * The background and the border use the same color in each state. The padding comes after
 * clickable, so the whole box, padding included, is the click target.
 */
@Composable
private fun StyleToggle(icon: ImageVector, active: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (active) brandOrange else fieldGrey)
            .border(1.dp, if (active) brandOrange else fieldGrey, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is white on the orange active fill and textPrimary on the grey inactive fill.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = if (active) surfaceWhite else textPrimary)
    }
}

/**
 * Changes a Serial's font size WITHOUT moving its visual center:
 *
 *   1. Capture the current visual center (xMm + widthMm/2, yMm + heightMm/2).
 *   2. Measure the text at the new font size, with this element's width as
 *      the wrap bound.
 *   3. Width never shrinks below the current width; height fits the content.
 *      Both are at least 2mm.
 *   4. Translate the origin so the new size is centered on the captured
 *      visual center.
 */
private fun LabelElement.Serial.serialWithFontSizeFromCenter(newFontSizePt: Int): LabelElement.Serial {
    // The center comes from the old size, before any change. For example, xMm 10, widthMm 20, yMm
    // 5 and heightMm 6 give cx 20 and cy 8.
    val cx = xMm + widthMm / 2f
    val cy = yMm + heightMm / 2f
    // Builds the text the same way as serialWithContentRecomputed: the prefix followed by current,
    // zero-padded to padding digits.
    val s = prefix + current.toString().padStart(padding, '0')
    val (measuredW, measuredH) = com.obvenex.app.ui.editor.TextMeasure.measure(s, newFontSizePt, widthMm)
    // Because the width never drops below the old width, a smaller font keeps the box width.
    // Continuing the example, a measured 18×9 gives finalW 20 and finalH 9, so xMm stays 10 and
    // yMm becomes 8 − 4.5 = 3.5.
    val finalW = maxOf(widthMm, measuredW).coerceAtLeast(2f)
    val finalH = measuredH.coerceAtLeast(2f)
    return copy(
        fontSizePt = newFontSizePt,
        widthMm = finalW,
        heightMm = finalH,
        xMm = cx - finalW / 2f,
        yMm = cy - finalH / 2f,
    )
}

/**
 * Vertical-only content recompute for a Serial.
 *
 * The horizontal axis is NOT touched: the existing `widthMm` is passed to
 * [com.obvenex.app.ui.editor.TextMeasure.measure] as the wrap bound and
 * only the measured height is used (at least 2mm).
 *
 * Vertical center is preserved.
 */
private fun LabelElement.Serial.serialWithContentRecomputed(): LabelElement.Serial {
    // Uses the same text construction as the font-size resize, so both functions measure identical
    // strings.
    val s = prefix + current.toString().padStart(padding, '0')
    // The measured width is discarded. Only the height at the current font size and width bound is
    // used.
    val (_, contentH) = com.obvenex.app.ui.editor.TextMeasure.measure(
        text = s,
        fontSizePt = fontSizePt,
        maxWidthMm = widthMm,
    )
    // cy must be read from the old heightMm before the copy replaces it. For example, yMm 5 and
    // heightMm 6 give cy 8. A measured 1.5 is raised to 2, giving yMm 7.
    val cy = yMm + heightMm / 2f
    val finalH = contentH.coerceAtLeast(2f)
    return copy(
        heightMm = finalH,
        yMm = cy - finalH / 2f,
    )
}
