/*
 * Shows the inspector panel for a line element, with three tabs: direction, style and alignment.
 * The line's orientation is not stored. It is read from whether the width is at least the height.
 * Every edit sends a modified copy of the element to onUpdate instead of changing it in place.
 * Alignment requests go out separately through onAlign.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.components.SegmentedSelector
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.LineStyleV2
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun LineInspector(
    element: LabelElement.Line,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keying the saved tab index on element.id resets it to the Content tab (0) when a different
    // element is inspected, and keeps it across configuration changes.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    // A square line counts as horizontal. For example, 30×0.5 mm is horizontal and 0.5×30 mm is
    // vertical.
    val isH = element.widthMm >= element.heightMm
    val direction = if (isH) LineDirection.Horizontal else LineDirection.Vertical

    Column(modifier.fillMaxWidth()) {
        InspectorTabs(tabs = listOf("Content", "Style", "Align"), selectedIndex = tab, onSelect = { tab = it })

        when (tab) {
            0 -> Column(Modifier.fillMaxWidth().padding(12.dp)) {
                Text("Direction", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                Spacer(Modifier.height(4.dp))
                // Choosing the other direction swaps width and height, so 30×0.5 becomes 0.5×30
                // and is then read as vertical. Choosing the current direction does nothing. The
                // index maps through LineDirection.entries, so this item order must match that
                // enum's order.
                SegmentedSelector(
                    items = listOf("Horizontal", "Vertical"),
                    selectedIndex = direction.ordinal,
                    onSelected = { i ->
                        val newDir = LineDirection.entries[i]
                        if (newDir != direction) {
                            // Swap width/height to flip orientation
                            onUpdate(element.copy(widthMm = element.heightMm, heightMm = element.widthMm))
                        }
                    },
                )
            }
            1 -> Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Line style", style = MaterialTheme.typography.bodySmall, color = textTertiary)
                // The selected index maps straight to LineStyleV2.entries, so the labels must stay
                // in that enum's declaration order.
                SegmentedSelector(
                    items = listOf("Solid", "Dashed", "Dotted"),
                    selectedIndex = element.style.ordinal,
                    onSelected = { i -> onUpdate(element.copy(style = LineStyleV2.entries[i])) },
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Thickness", style = MaterialTheme.typography.bodySmall, color = textTertiary, modifier = Modifier.width(70.dp))
                    // Thickness is the cross dimension: the height of a horizontal line or the
                    // width of a vertical one.
                    val thickness = if (isH) element.heightMm else element.widthMm
                    // Each tap moves the thickness by 0.1 mm, clamped to 0.2–5 mm. For example,
                    // 0.25 − 0.1 = 0.15 becomes 0.2. The label rounds to one decimal.
                    Stepper(
                        value = "${"%.1f".format(thickness)} mm",
                        onDec = {
                            val n = (thickness - 0.1f).coerceAtLeast(0.2f)
                            onUpdate(if (isH) element.copy(heightMm = n) else element.copy(widthMm = n))
                        },
                        onInc = {
                            val n = (thickness + 0.1f).coerceAtMost(5f)
                            onUpdate(if (isH) element.copy(heightMm = n) else element.copy(widthMm = n))
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // This tab only forwards alignment requests to onAlign and never calls onUpdate.
            2 -> AlignTabContent(onAlign = onAlign)
        }
    }
}
