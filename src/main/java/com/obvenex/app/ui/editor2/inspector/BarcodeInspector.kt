/*
 * Renders the property inspector for a barcode label element as three tabs: Content, Style and
 * Align. The inspector never changes the element itself. Each edit builds a copy with one field
 * changed and passes it to onUpdate, so the screen shows new values only after the caller passes
 * the updated element back in. Alignment requests go out through onAlign. The symbology list is
 * drawn by a private picker that reports the chosen kind through a callback, and the selected tab
 * is remembered per element id.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.components.ToggleRow
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textSecondary
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun BarcodeInspector(
    element: LabelElement.Barcode,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keying rememberSaveable on element.id resets the tab to 0 (Content) whenever a different
    // element is shown. For the same element, the tab survives recomposition and saved-state
    // restore.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }

    Column(modifier = modifier.fillMaxWidth()) {
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tab,
            onSelect = { tab = it }
        )
        // These indices must follow the order of the tab labels above. A tab value outside 0..2
        // would render only the tab row.
        when (tab) {
            0 -> Column(
                modifier = Modifier.fillMaxWidth().padding(12.dp)
            ) {
                Text("Data", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(fieldGrey)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The field reads element.data directly, with no local text state. Typed
                    // characters appear only once the caller feeds the updated element back; if
                    // onUpdate drops the change, the field does not change.
                    BasicTextField(
                        value = element.data,
                        onValueChange = { onUpdate(element.copy(data = it)) },
                        textStyle = TextStyle(color = textPrimary, fontSize = 14.sp, fontFamily = FontFamily.Monospace),
                        singleLine = true
                    )
                }
            }
            1 -> Column(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                SymbologyPicker(element.symbology) { onUpdate(element.copy(symbology = it)) }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Height steps by 1 mm and is clamped to 4..60. The label truncates with
                    // toInt, so a height of 12.7 shows as "12 mm", and one decrement gives 11.7.
                    Stepper(
                        value = "${element.heightMm.toInt()} mm",
                        onDec = { onUpdate(element.copy(heightMm = (element.heightMm - 1f).coerceAtLeast(4f))) },
                        onInc = { onUpdate(element.copy(heightMm = (element.heightMm + 1f).coerceAtMost(60f))) }
                    )
                    ToggleRow(label = "Show number", checked = element.showText, onCheckedChange = { onUpdate(element.copy(showText = it)) }, modifier = Modifier.weight(1f))
                }
                // Turning this off only hides the serial controls. serialStart and serialPadding
                // keep their values in every later copy.
                ToggleRow(label = "Serialize (auto-increment per copy)", checked = element.isSerial, onCheckedChange = { onUpdate(element.copy(isSerial = it)) })
                if (element.isSerial) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Start at", modifier = Modifier.weight(1f), color = textSecondary, style = MaterialTheme.typography.bodySmall)
                        // The start value is clamped at 0 from below and has no upper bound.
                        Stepper(
                            value = element.serialStart.toString(),
                            onDec = { onUpdate(element.copy(serialStart = (element.serialStart - 1).coerceAtLeast(0))) },
                            onInc = { onUpdate(element.copy(serialStart = element.serialStart + 1)) }
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Pad digits", modifier = Modifier.weight(1f), color = textSecondary, style = MaterialTheme.typography.bodySmall)
                        // The pad width is kept within 1..10 digits.
                        Stepper(
                            value = element.serialPadding.toString(),
                            onDec = { onUpdate(element.copy(serialPadding = (element.serialPadding - 1).coerceAtLeast(1))) },
                            onInc = { onUpdate(element.copy(serialPadding = (element.serialPadding + 1).coerceAtMost(10))) }
                        )
                    }
                    // The preview appends the zero-padded start value to the data. For example,
                    // data "LOT" with start 7 and padding 4 gives "LOT0007". padStart never
                    // truncates, so a start of 12345 with padding 3 shows all five digits.
                    Text(
                        "Example: first label encodes ${element.data}${element.serialStart.toString().padStart(element.serialPadding, '0')}",
                        color = textTertiary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            2 -> AlignTabContent(onAlign = onAlign)
        }
    }
}

/**
 * Draws one full-width row per listed kind inside a grey box. The row equal to current gets a
 * brand-orange background with white text, while the others blend into the grey. Tapping any row,
 * including the current one, calls onPick with that kind.
 */
@Composable
private fun SymbologyPicker(current: BarcodeKind, onPick: (BarcodeKind) -> Unit) {
    // Each pair maps a kind to its display label, and the list order is the on-screen order. A
    // kind that is not listed here cannot be picked from this control.
    val all = listOf(
        BarcodeKind.Code128 to "Code 128",
        BarcodeKind.Code39 to "Code 39",
        BarcodeKind.Ean13 to "EAN 13",
        BarcodeKind.Ean8 to "EAN 8",
        BarcodeKind.UpcA to "UPC-A",
        BarcodeKind.ITF to "ITF 14"
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(fieldGrey)
            .padding(4.dp)
    ) {
        all.forEach { (kind, name) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (kind == current) brandOrange else fieldGrey)
                    .clickable { onPick(kind) }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(name, color = if (kind == current) surfaceWhite else textPrimary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
