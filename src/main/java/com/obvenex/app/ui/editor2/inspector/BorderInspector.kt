/*
 * Shows inspector controls for a border label element in two tabs: Content holds a grid of border
 * presets and Style holds a thickness stepper. The chosen tab lives in saved local state, while
 * the preset and thickness come from the caller on each recomposition. A preset tap goes to
 * onPresetChange, and a thickness step goes to onUpdate as a copy of the element. The panel shows
 * a change only once the caller passes back the new preset or element.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * With no currentPreset given, Sharp is highlighted, and with no onPresetChange a preset tap does
 * nothing.
 */
@Composable
fun BorderInspector(
    element: LabelElement.Border,
    onUpdate: (LabelElement) -> Unit,
    currentPreset: BorderPreset = BorderPreset.Sharp,
    onPresetChange: (BorderPreset) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keying on element.id resets the tab to Content (0) when a different border is inspected, and
    // rememberSaveable keeps the tab across configuration changes.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(modifier = modifier.fillMaxWidth()) {
        InspectorTabs(tabs = listOf("Content", "Style"), selectedIndex = tab, onSelect = { tab = it })
        // The when covers only indices 0 and 1, matching the two tab labels, and any other index
        // renders no body.
        when (tab) {
            0 -> Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                Text("Border style", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(6.dp))
                // Preset grid, four per row
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // With weight(1f) a short last row stretches its boxes, so six presets give
                    // rows of four and two, and each box in the second row takes half the width.
                    BorderPreset.entries.chunked(4).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            // Only the preset equal to currentPreset gets the orange fill and
                            // white text.
                            row.forEach { preset ->
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clip(RoundedCornerShape(10.dp))
                                        .background(if (preset == currentPreset) brandOrange else fieldGrey)
                                        .clickable { onPresetChange(preset) }
                                        .padding(vertical = 12.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The label is the enum constant's name exactly as declared.
                                    Text(
                                        preset.name,
                                        color = if (preset == currentPreset) surfaceWhite else textPrimary,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            1 -> Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Thickness", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    // The readout is formatted with the default locale, so 0.2 shows as "0.2 mm"
                    // and a strokeMm of 1.25 shows as "1.3 mm".
                    Stepper(
                        value = "%.1f".format(element.strokeMm) + " mm",
                        onDec = { onUpdate(element.copy(strokeMm = (element.strokeMm - 0.1f).coerceAtLeast(0.2f))) },
                        onInc = { onUpdate(element.copy(strokeMm = (element.strokeMm + 0.1f).coerceAtMost(5f))) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}
