/*
 * Builds the align tab from rows of equal-width buttons. Each button sends one AlignDirection to
 * the callback and holds no state. The tab never sees the element, so what each direction does is
 * up to whoever handles onAlign. AlignRow takes any number of direction-and-label pairs, so the
 * three-button align rows and the four-button nudge row share one layout.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/** The Align tab of every inspector: align to the label's edges or centres, and nudge. */
@Composable
fun AlignTabContent(onAlign: (AlignDirection) -> Unit) {
    // The rows go top to bottom: horizontal align, vertical align, then nudge.
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Align", style = MaterialTheme.typography.bodySmall, color = textTertiary)
        AlignRow(onAlign, AlignDirection.Left to "Left", AlignDirection.HCenter to "Center", AlignDirection.Right to "Right")
        AlignRow(onAlign, AlignDirection.Top to "Top", AlignDirection.VCenter to "Middle", AlignDirection.Bottom to "Bottom")
        Text("Nudge", style = MaterialTheme.typography.bodySmall, color = textTertiary)
        AlignRow(
            onAlign, AlignDirection.NudgeLeft to "←", AlignDirection.NudgeUp to "↑",
            AlignDirection.NudgeDown to "↓", AlignDirection.NudgeRight to "→",
        )
    }
}

/**
 * Every button gets weight 1, so n buttons split whatever width is left after the 8 dp gaps. For
 * example, each of the four nudge buttons takes a quarter.
 */
@Composable
private fun AlignRow(onAlign: (AlignDirection) -> Unit, vararg buttons: Pair<AlignDirection, String>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for ((direction, label) in buttons) {
            // clip comes before background so the fill is rounded. clickable comes before padding
            // so the whole box, padding included, is tappable.
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).background(fieldGrey)
                    .clickable { onAlign(direction) }.padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) { Text(label, color = textPrimary, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
