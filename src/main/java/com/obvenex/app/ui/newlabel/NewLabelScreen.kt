/*
 * Builds a label setup screen in Compose that collects a feed mode, a shape and a size, and then
 * reports a validated size through onCreate. Five rememberSaveable values hold the choices, so
 * they survive recreation. The shape index decides whether one diameter field or a width and
 * height pair is shown. Sizes stay as raw text while the user types and are parsed and clamped
 * only when the create button is tapped. The private helpers give the section captions and input
 * fields a shared look.
 */
package com.obvenex.app.ui.newlabel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvenex.app.R
import com.obvenex.app.ui.components.SegmentedSelector
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary
import kotlin.ranges.coerceIn

/**
 * "New Label" screen: feed mode (gap/blackmark/continuous), shape
 * (rect / circle), and width/height (or diameter) fields, then a "Create"
 * button that hands the chosen size to [onCreate].
 */
@Composable
fun NewLabelScreen(onCreate: (width: Int, height: Int, isCircle: Boolean) -> Unit, onBack: () -> Unit) {
    // The index follows the order of the mode items list below: 0 is gap, 1 is blackmark and 2 is
    // continuous.
    var modeIndex by rememberSaveable { mutableStateOf(0) }
    // 0 selects the rectangle and 1 the circle, which matches the shape items list; isCircle is
    // derived from this on each recomposition.
    var shapeIndex by rememberSaveable { mutableStateOf(0) }
    // Sizes are kept as strings, so a field can hold empty or partial input while the user edits
    // it. The defaults match the fallback values used when create is tapped.
    var widthText by rememberSaveable { mutableStateOf("75") }
    var heightText by rememberSaveable { mutableStateOf("125") }
    // The diameter has its own state apart from width and height, so switching shape back and
    // forth keeps what was typed in each.
    var diameterText by rememberSaveable { mutableStateOf("50") }
    val isCircle = shapeIndex == 1

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(surfaceWhite).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "back", tint = textPrimary)
                }
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.pb_newlabel_title), fontWeight = FontWeight.Medium, color = textPrimary, style = MaterialTheme.typography.titleMedium)
                }
                // This 48dp spacer matches the default IconButton size on the left, so the
                // weighted title box is centered in the full bar.
                Spacer(Modifier.width(48.dp))
            }
        },
        containerColor = canvasGrey,
    ) { inner ->
        Column(modifier = Modifier.padding(inner).fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
            SectionLabel(stringResource(R.string.pb_newlabel_mode))
            SegmentedSelector(
                items = listOf(
                    stringResource(R.string.pb_newlabel_mode_gap),
                    stringResource(R.string.pb_newlabel_mode_blackmark),
                    stringResource(R.string.pb_newlabel_mode_continuous),
                ),
                selectedIndex = modeIndex,
                onSelected = { modeIndex = it },
            )

            SectionLabel(stringResource(R.string.pb_newlabel_shape))
            SegmentedSelector(
                items = listOf(
                    stringResource(R.string.pb_newlabel_shape_rect),
                    stringResource(R.string.pb_newlabel_shape_circle),
                ),
                selectedIndex = shapeIndex,
                onSelected = { shapeIndex = it },
            )

            SectionLabel(stringResource(R.string.pb_newlabel_size))
            // Only the fields for the current shape are composed; the hidden fields' text stays in
            // state and comes back unchanged.
            if (isCircle) {
                LabelField(stringResource(R.string.pb_newlabel_diameter), diameterText, Modifier.fillMaxWidth(), { diameterText = it })
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    LabelField(stringResource(R.string.pb_newlabel_width), widthText, Modifier.weight(1f), { widthText = it })
                    Box(modifier = Modifier.size(36.dp).clip(CircleShape).background(fieldGrey), contentAlignment = Alignment.Center) {
                        Icon(Icons.Filled.SwapVert, contentDescription = "swap", tint = textPrimary, modifier = Modifier.size(20.dp))
                    }
                    LabelField(stringResource(R.string.pb_newlabel_height), heightText, Modifier.weight(1f), { heightText = it })
                }
            }

            // The weighted spacer takes up the leftover height of the column, which pins the
            // create button to the bottom.
            Spacer(Modifier.weight(1f))
            // The 999dp corner radius is larger than half the button height, so the shape becomes
            // a pill. clickable comes after clip, so the ripple is rounded, and padding comes
            // after clickable, so the whole padded area responds to taps.
            Box(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(999.dp)).background(brandOrange)
                    .clickable {
                        // Unparseable input falls back to the default size; parsed values are clamped.
                        if (isCircle) {
                            // toIntOrNull returns null for empty, non-numeric or out-of-range
                            // text, which gives 50. Otherwise the value is clamped to 10..250:
                            // "300" becomes 250 and "-5" becomes 10.
                            val d = diameterText.toIntOrNull()?.coerceIn(10, 250) ?: 50
                            // A circle reports its diameter as both width and height, with
                            // isCircle set to true.
                            onCreate(d, d, true)
                        } else {
                            val w = widthText.toIntOrNull()?.coerceIn(10, 250) ?: 75
                            // Height allows up to 500 while width stops at 250. For example, "600"
                            // gives 500, "abc" gives 125 and "7" gives 10.
                            val h = heightText.toIntOrNull()?.coerceIn(10, 500) ?: 125
                            onCreate(w, h, false)
                        }
                    }
                    .padding(vertical = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(R.string.pb_newlabel_create), color = surfaceWhite, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    // Gives each section caption the same tertiary colour and labelMedium style.
    Text(text, color = textTertiary, style = MaterialTheme.typography.labelMedium)
}

@Composable
private fun LabelField(label: String, value: String, modifier: Modifier, onValueChange: (String) -> Unit) {
    // The caller's modifier goes on the outer column, so a weight(1f) passed in from a Row shares
    // the width between the two fields.
    Column(modifier = modifier) {
        Text(label, color = textTertiary, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(fieldGrey).padding(horizontal = 12.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The field is fully controlled: it shows value and sends every edit to onValueChange,
            // which writes the caller's state. KeyboardType.Number only asks for a numeric
            // keyboard and does not filter characters, so any text can reach state. This is why
            // the create step parses with toIntOrNull.
            androidx.compose.foundation.text.BasicTextField(
                value = value,
                onValueChange = onValueChange,
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
        }
    }
}
