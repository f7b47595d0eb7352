/*
 * Renders the inspector panel for a 2D-code label element as three tabs: data entry, style (code
 * type and size) and alignment. Every edit builds a changed copy of the element and passes it to
 * onUpdate. The panel keeps no copy of the element, so the caller must pass the updated element
 * back in before any change shows. The only local state is the selected tab index. Code2DGrid
 * draws the code-type choices as a two-column grid of selectable cells and reports the picked type
 * upward.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun QrCodeInspector(
    element: LabelElement.QrCode,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    modifier: Modifier = Modifier
) {
    // The tab index survives configuration changes. Because element.id is the key, it also resets
    // to 0 (Content) when a different element is shown. Values 0, 1 and 2 match the order of the
    // labels passed to InspectorTabs below.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        InspectorTabs(listOf("Content", "Style", "Align"), tab) { tab = it }
        when (tab) {
            0 -> {
                Column(
                    Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Data / URL", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(4.dp))
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(fieldGrey)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The field always shows element.data rather than local text. Each
                        // keystroke sends a copy with the new data to onUpdate, so typing has no
                        // visible effect unless the caller feeds that copy back.
                        BasicTextField(
                            value = element.data,
                            onValueChange = { onUpdate(element.copy(data = it)) },
                            textStyle = TextStyle(color = textPrimary, fontSize = 14.sp)
                        )
                    }
                }
            }
            1 -> {
                Column(
                    Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Code type", color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    // A pick replaces only code2DType; the data and size stay as they are.
                    Code2DGrid(element.code2DType) { picked ->
                        onUpdate(element.copy(code2DType = picked))
                    }
                    // Both steppers compute the new size from widthMm alone and write it to width
                    // and height, so a non-square element becomes square on its first step.
                    // Decrement only enforces a floor of 8: at 8.0 it computes 7.0, which is
                    // raised back to 8.0. Increment only enforces a ceiling of 80: at 80.0 it
                    // computes 81.0, which is cut back to 80.0. The label truncates with toInt, so
                    // 12.6 mm shows as "12 mm".
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Size", modifier = Modifier.width(40.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                        // The code is kept square: width and height follow the width.
                        Stepper(
                            value = "${element.widthMm.toInt()} mm",
                            onDec = { onUpdate(element.copy(widthMm = (element.widthMm - 1f).coerceAtLeast(8f), heightMm = (element.widthMm - 1f).coerceAtLeast(8f))) },
                            onInc = { onUpdate(element.copy(widthMm = (element.widthMm + 1f).coerceAtMost(80f), heightMm = (element.widthMm + 1f).coerceAtMost(80f))) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
            // The Align tab passes onAlign straight through and does not use the element itself.
            2 -> AlignTabContent(onAlign)
        }
    }
}

/**
 * Draws one cell per option and highlights the cell whose type equals the given type. A tap calls
 * onPick with that cell's type, even when it is already selected.
 */
@Composable
private fun Code2DGrid(
    type: Code2DType,
    onPick: (Code2DType) -> Unit
) {
    // Each label is the constant's name written as text. Adding an entry here is enough to add a
    // cell, since the grid is built from this list alone.
    val options = listOf(
        Code2DType.QR_CODE to "QR_CODE",
        Code2DType.DATA_MATRIX to "DATA_MATRIX",
        Code2DType.PDF_417 to "PDF_417",
        Code2DType.AZTEC to "AZTEC"
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // chunked(2) turns the four options into two rows of two. With an odd count, the last row
        // would hold a single item.
        options.chunked(2).forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The selected cell gets a brandOrange background with surfaceWhite text in medium
                // weight. All other cells use fieldGrey with textPrimary text in normal weight.
                rowItems.forEach { (t, label) ->
                    Box(
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (t == type) brandOrange else fieldGrey)
                            .clickable { onPick(t) }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            label,
                            color = if (t == type) surfaceWhite else textPrimary,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = if (t == type) FontWeight.Medium else FontWeight.Normal
                        )
                    }
                }
                // Fill the empty cell so a lone item keeps half the row width.
                if (rowItems.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}
