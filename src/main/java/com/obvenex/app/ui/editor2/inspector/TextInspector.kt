/*
 * Renders the inspector panel for a text label, with Content, Style and Align tabs under one tab
 * strip. The panel keeps only UI state (the tab and whether the font menu is open) and never
 * stores the element. Every edit builds a copy of the element and passes it to onUpdate, so the
 * caller must feed the new element back for the panel to show the change. Font size changes go
 * through textWithFontSizeFromCenter, which resizes the box around its old center; the Align tab
 * only forwards directions to onAlign.
 */
package com.obvenex.app.ui.editor2.inspector

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.TextAlign
import com.obvenex.app.ui.editor.TextMeasure
import com.obvenex.app.ui.model.AppFonts
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary
import kotlin.math.max

@Composable
fun TextInspector(
    element: LabelElement.Text,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The saved tab is keyed by element.id, so it survives configuration changes but resets to
    // Content (0) when another element is selected. The value indexes the tabs list below.
    var tabIndex by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tabIndex,
            onSelect = { tabIndex = it },
        )
        // There is no else branch, so any index outside 0..2 shows the tab strip with nothing
        // under it. The branch order must match the order of the tabs list.
        when (tabIndex) {
            0 -> ContentTab(element, onUpdate)
            1 -> StyleTab(element, onUpdate)
            // The Align tab gets only onAlign, not the element or onUpdate, so it cannot change
            // the element's own fields directly.
            2 -> AlignTabContent(onAlign)
        }
    }
}

@Composable
private fun ContentTab(element: LabelElement.Text, onUpdate: (LabelElement) -> Unit) {
    val context = LocalContext.current
    Box(Modifier.fillMaxWidth().padding(12.dp)) {
        // The field grows with the text between 56dp and 110dp and then scrolls. clip comes before
        // background so the grey fill is rounded, and the padding comes after verticalScroll so it
        // sits inside the scrolled content.
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(fieldGrey)
                .heightIn(min = 56.dp, max = 110.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            // The preview mirrors the element's bold, italic, underline and font family but uses a
            // fixed 14sp instead of fontSizePt, so very small or very large labels stay editable.
            val style =
                TextStyle(
                    color = textPrimary,
                    fontSize = 14.sp,
                    fontWeight = if (element.bold) FontWeight.Bold else FontWeight.Normal,
                    fontStyle = if (element.italic) FontStyle.Italic else FontStyle.Normal,
                    fontFamily = composeFamilyFor(context, element.fontFamily),
                    textDecoration = if (element.underline) TextDecoration.Underline else TextDecoration.None,
                )
            // The field shows element.text and only calls onUpdate, so typing appears only once
            // the caller passes the copied element back. Text edits change the text alone and do
            // not re-measure widthMm or heightMm, unlike the size stepper.
            BasicTextField(
                value = element.text,
                onValueChange = { onUpdate(element.copy(text = it)) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = style,
            )
        }
    }
}

@Composable
private fun StyleTab(element: LabelElement.Text, onUpdate: (LabelElement) -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "Size",
                modifier = Modifier.width(60.dp),
                color = textTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
            // The size is clamped to 6..96 pt. For example, 12 becomes 13 on increment, while
            // decrementing at 6 still calls onUpdate with 6, so the box is re-measured and
            // re-centered at the same size.
            Stepper(
                value = "${element.fontSizePt} pt",
                onDec = { onUpdate(textWithFontSizeFromCenter(element, (element.fontSizePt - 1).coerceAtLeast(6))) },
                onInc = { onUpdate(textWithFontSizeFromCenter(element, (element.fontSizePt + 1).coerceAtMost(96))) },
                modifier = Modifier.weight(1f),
            )
        }

        Text("Font", color = textTertiary, style = MaterialTheme.typography.bodySmall)
        // Plain remember is used here, so the menu closes after a configuration change.
        var fontMenuOpen by remember { mutableStateOf(false) }
        Box(Modifier.fillMaxWidth()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(fieldGrey)
                    .clickable { fontMenuOpen = true }
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    element.fontFamily.displayName,
                    modifier = Modifier.weight(1f),
                    color = textPrimary,
                    fontFamily = composeFamilyFor(context, element.fontFamily),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Icon(Icons.Filled.ArrowDropDown, contentDescription = "choose font", tint = textPrimary)
            }
            // Placing the menu in the same Box as the field row anchors it to that row.
            DropdownMenu(expanded = fontMenuOpen, onDismissRequest = { fontMenuOpen = false }) {
                // Fonts are listed in FontFamilyV2 declaration order, and each entry is drawn in
                // its own family as a preview. Choosing one copies only fontFamily and leaves the
                // box size as it is.
                for (v in FontFamilyV2.entries) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                v.displayName,
                                fontFamily = composeFamilyFor(context, v),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        },
                        onClick = {
                            onUpdate(element.copy(fontFamily = v))
                            fontMenuOpen = false
                        },
                    )
                }
            }
        }

        Text("Style", color = textTertiary, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Each toggle sends the inverse of the current flag. weight(1f) gives the three
            // buttons equal widths.
            IconToggle(Icons.Filled.FormatBold, element.bold, onClick = { onUpdate(element.copy(bold = !element.bold)) }, modifier = Modifier.weight(1f))
            IconToggle(Icons.Filled.FormatItalic, element.italic, onClick = { onUpdate(element.copy(italic = !element.italic)) }, modifier = Modifier.weight(1f))
            IconToggle(Icons.Filled.FormatUnderlined, element.underline, onClick = { onUpdate(element.copy(underline = !element.underline)) }, modifier = Modifier.weight(1f))
        }

        Text("Alignment", color = textTertiary, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Alignment buttons set an absolute value instead of toggling, so clicking the active
            // one sends the same alignment again.
            IconToggle(Icons.Filled.FormatAlignLeft, element.align == TextAlign.Left, onClick = { onUpdate(element.copy(align = TextAlign.Left)) }, modifier = Modifier.weight(1f))
            IconToggle(Icons.Filled.FormatAlignCenter, element.align == TextAlign.Center, onClick = { onUpdate(element.copy(align = TextAlign.Center)) }, modifier = Modifier.weight(1f))
            IconToggle(Icons.Filled.FormatAlignRight, element.align == TextAlign.Right, onClick = { onUpdate(element.copy(align = TextAlign.Right)) }, modifier = Modifier.weight(1f))
        }
    }
}

/** Resolves the Compose [FontFamily] for a [FontFamilyV2] through [AppFonts]. */
internal fun composeFamilyFor(context: Context, ff: FontFamilyV2): FontFamily =
    AppFonts.composeFamily(context, ff)

@Composable
private fun IconToggle(
    icon: ImageVector,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first so a weight applied by the caller takes effect. clip
    // precedes background and clickable so the fill and the touch feedback follow the rounded
    // shape, and the padding lies inside the clickable area.
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (active) brandOrange else fieldGrey)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The tint switches with the background so the icon contrasts with both the orange active
        // state and the grey inactive state.
        androidx.compose.material3.Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (active) surfaceWhite else textPrimary,
        )
    }
}

/** Update font size while keeping the visual box center fixed. */
private fun textWithFontSizeFromCenter(el: LabelElement.Text, newFontSizePt: Int): LabelElement.Text {
    // The center comes from the old box, so the box grows or shrinks around it.
    val centerX = el.xMm + el.widthMm / 2f
    val centerY = el.yMm + el.heightMm / 2f
    // The new size is measured from the current text and the current widthMm, and the result is
    // split into width and height.
    val (w, h) = TextMeasure.measure(el.text, newFontSizePt, el.widthMm)
    // The width never shrinks below the current widthMm, while the height follows the measurement;
    // both are at least 2mm. Example: with x=10 and width=40, centerX is 30; a measured width of
    // 35 gives autoW=40, so x stays 10. With y=5 and height=6, centerY is 8; a measured height of
    // 8 gives y=4.
    val autoW = max(el.widthMm, w).coerceAtLeast(2f)
    val autoH = h.coerceAtLeast(2f)
    return el.copy(
        xMm = centerX - autoW / 2f,
        yMm = centerY - autoH / 2f,
        widthMm = autoW,
        heightMm = autoH,
        fontSizePt = newFontSizePt,
    )
}
