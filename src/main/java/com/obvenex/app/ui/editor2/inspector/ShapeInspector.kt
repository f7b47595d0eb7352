/*
 * Renders the editing panel for a single label shape element, with Content, Style and Align tabs.
 * The panel holds no copy of the element: each edit builds a new one with copy and hands it to
 * onUpdate, so the caller must pass the updated element back in before the change shows. Only the
 * chosen tab index is kept locally, in saveable state keyed by the element id. The Style tab
 * limits stroke to 0.25–5 mm and width and height to 2–500 mm, and it resizes around the shape's
 * center. The Align tab only forwards directions through onAlign.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.theme.textTertiary

import kotlin.math.max
import kotlin.math.min

/**
 * Shape inspector — Content / Style / Align tabs.
 *
 * - Content: 9-tile shape grid (Rectangle, Rounded, Oval, Circle,
 *   Triangle, Star, Diamond, Arrow, Hexagon).
 * - Style: fill toggle, stroke thickness stepper, dim steppers (mm).
 * - Align: alignment actions forwarded through [onAlign].
 */
@Composable
fun ShapeInspector(
    element: LabelElement.Shape,
    onUpdate: (LabelElement.Shape) -> Unit,
    onAlign: (AlignDirection) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keyed by element.id, so selecting a different element resets to the Content tab, while the
    // same element keeps its tab across recreation. Indices 0, 1 and 2 follow the order of the tab
    // labels below.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Choosing a tab only changes the local index and never calls onUpdate, so the element is
        // not modified.
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tab,
            onSelect = { tab = it },
        )

        // There is no else branch, so an index outside 0..2 shows the tab row with nothing under
        // it.
        when (tab) {
            0 -> ContentTab(element = element, onUpdate = onUpdate)
            1 -> StyleTab(element = element, onUpdate = onUpdate)
            // Only the callback is passed, not the element. With the default no-op onAlign, the
            // align actions do nothing.
            2 -> AlignTabContent(onAlign = onAlign)
        }
    }
}

// ──────────────────────────────────────────────────────────────────────────
// CONTENT TAB
// ──────────────────────────────────────────────────────────────────────────

@Composable
private fun ContentTab(
    element: LabelElement.Shape,
    onUpdate: (LabelElement.Shape) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Shape",
            color = Color(0xFF111827),
            fontWeight = FontWeight.SemiBold,
        )
        // List order sets the grid positions: chunked(3) makes three rows of three. The Spacer
        // padding further down keeps tiles at equal width only when the count is not a multiple of
        // three.
        val kinds: List<Pair<ShapeKindV2, String>> = listOf(
            ShapeKindV2.Rectangle to "Rectangle",
            ShapeKindV2.Rounded to "Rounded",
            ShapeKindV2.Oval to "Oval",
            ShapeKindV2.Circle to "Circle",
            ShapeKindV2.Triangle to "Triangle",
            ShapeKindV2.Star to "Star",
            ShapeKindV2.Diamond to "Diamond",
            ShapeKindV2.Arrow to "Arrow",
            ShapeKindV2.Hexagon to "Hexagon",
        )
        // 3-col grid
        kinds.chunked(3).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A tile counts as selected when element.kindV2 equals its kind, so exactly one
                // tile is highlighted if the element's kind is in this list, and none otherwise.
                row.forEach { (kind, label) ->
                    val selected = element.kindV2 == kind
                    // Clicking calls onUpdate even when the tile is already selected, passing a
                    // copy with the same kind. Every tile has weight 1f, so the three tiles in a
                    // row share the width evenly.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (selected) Color(0xFFFFEDD5) else Color(0xFFF3F4F6))
                            .border(
                                if (selected) 2.dp else 1.dp,
                                if (selected) Color(0xFFF97316) else Color(0xFFE5E7EB),
                                RoundedCornerShape(6.dp),
                            )
                            .clickable { onUpdate(element.copy(kindV2 = kind)) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label repeats the selected state through color and weight, in
                        // addition to the tile's background and border.
                        Text(
                            text = label,
                            color = if (selected) Color(0xFFF97316) else Color(0xFF374151),
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        )
                    }
                }
                // pad short rows
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

// ──────────────────────────────────────────────────────────────────────────
// STYLE TAB
// ──────────────────────────────────────────────────────────────────────────

@Composable
private fun StyleTab(
    element: LabelElement.Shape,
    onUpdate: (LabelElement.Shape) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Filled / not
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Filled", color = Color(0xFF374151))
            // The switch shows element.filled and reports the new value straight through onUpdate,
            // so it stays unchanged until the caller supplies the updated element.
            Switch(
                checked = element.filled,
                onCheckedChange = { onUpdate(element.copy(filled = it)) },
            )
        }

        // Stroke thickness
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Stroke (mm)", color = Color(0xFF374151))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Steps down by 0.25 with a floor of 0.25 mm. The value is not snapped to the 0.25
                // grid: 0.4 becomes max(0.25, 0.15) = 0.25, and the next + then gives 0.5.
                OutlinedButton(
                    onClick = { onUpdate(element.copy(strokeMm = max(0.25f, element.strokeMm - 0.25f))) },
                    modifier = Modifier.size(32.dp),
                    contentPadding = PaddingValues(0.dp),
                ) { Text("−") }
                // Formatted with the default locale to two decimals, for example 1.5 becomes
                // "1.50". Some locales use a comma as the separator.
                Text("%.2f".format(element.strokeMm), modifier = Modifier.padding(horizontal = 12.dp), color = Color(0xFF111827))
                // Steps up by 0.25 with a cap of 5 mm: 4.9 becomes min(5, 5.15) = 5.
                OutlinedButton(
                    onClick = { onUpdate(element.copy(strokeMm = min(5f, element.strokeMm + 0.25f))) },
                    modifier = Modifier.size(32.dp),
                    contentPadding = PaddingValues(0.dp),
                ) { Text("+") }
            }
        }

        // Width steppers
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 70 dp label width lines up the Width and Height steppers, since each
            // stepper takes the rest of its row.
            Text("Width", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
            // Width changes by 1 mm within 2–500, and resizeShapeKeepCenter moves xMm by half the
            // change. Example: xMm 5, widthMm 10 (center 10); + gives widthMm 11 and xMm 5 + 5 −
            // 5.5 = 4.5, so the center stays at 10. At a limit the width is unchanged but onUpdate
            // still fires.
            Stepper(
                value = "%.1f mm".format(element.widthMm),
                onDec = { onUpdate(resizeShapeKeepCenter(element, max(2f, element.widthMm - 1f), element.heightMm)) },
                onInc = { onUpdate(resizeShapeKeepCenter(element, min(500f, element.widthMm + 1f), element.heightMm)) },
                modifier = Modifier.weight(1f),
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Height", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
            // Mirrors the width row on the vertical axis. yMm moves by half the height change, so
            // the vertical center stays fixed, and the result is clamped to 2–500 mm.
            Stepper(
                value = "%.1f mm".format(element.heightMm),
                onDec = { onUpdate(resizeShapeKeepCenter(element, element.widthMm, max(2f, element.heightMm - 1f))) },
                onInc = { onUpdate(resizeShapeKeepCenter(element, element.widthMm, min(500f, element.heightMm + 1f))) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

// Resizes the shape while keeping its center point fixed.
private fun resizeShapeKeepCenter(el: LabelElement.Shape, newW: Float, newH: Float): LabelElement.Shape =
    el.copy(
        xMm = el.xMm + el.widthMm / 2f - newW / 2f,
        yMm = el.yMm + el.heightMm / 2f - newH / 2f,
        widthMm = newW,
        heightMm = newH,
    )
