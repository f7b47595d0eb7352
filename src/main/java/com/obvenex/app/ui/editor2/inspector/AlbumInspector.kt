/*
 * Renders the inspector panel for an image element as three tabs: Content, Style and Align. Edits
 * are never made in place: each control builds a changed copy of the element and passes it to
 * onUpdate, and the caller supplies the new element on the next recomposition. The only local
 * state is the selected tab index. Content sets or clears the image uri, Style changes brightness,
 * contrast and size, and Align passes a direction to onAlign.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun AlbumInspector(
    element: LabelElement.Image,
    onUpdate: (LabelElement.Image) -> Unit,
    onAlign: (AlignDirection) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keying on element.id resets the tab to Content (0) when another element is inspected, while
    // rememberSaveable keeps the choice across configuration changes for the same element.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(modifier.fillMaxWidth()) {
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tab,
            onSelect = { tab = it },
        )
        // These indices must match the order of the tabs list above; any other value shows nothing
        // below the tabs.
        when (tab) {
            0 -> ContentTab(element, onUpdate)
            1 -> StyleTab(element, onUpdate)
            2 -> AlignTabContent(onAlign)
        }
    }
}

@Composable
private fun ContentTab(image: LabelElement.Image, onUpdate: (LabelElement.Image) -> Unit) {
    // GetContent gives a null uri when the user cancels, so cancelling leaves the element
    // unchanged; otherwise only the uri field is replaced in the copy.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) onUpdate(image.copy(uri = uri.toString()))
    }
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Image", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        Button(
            onClick = { launcher.launch("image/*") },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF97316), contentColor = Color.White),
        ) {
            Icon(Icons.Filled.AddPhotoAlternate, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            // A blank uri is treated as "no image", which switches the button label and hides the
            // selected/remove block below.
            Text(if (image.uri.isBlank()) "Pick image" else "Replace image")
        }
        if (image.uri.isNotBlank()) {
            // Only the last 40 characters are shown, so a 100-character uri displays characters 61
            // to 100, and a shorter one is shown whole.
            Text("Selected: ${image.uri.takeLast(40)}", color = Color(0xFF6B7280), modifier = Modifier.padding(top = 4.dp))
            // Clearing sets the uri to an empty string, which hides this block and restores the
            // "Pick image" label.
            OutlinedButton(onClick = { onUpdate(image.copy(uri = "")) }, modifier = Modifier.fillMaxWidth()) { Text("Remove image") }
        }
    }
}

@Composable
private fun StyleTab(image: LabelElement.Image, onUpdate: (LabelElement.Image) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Each slider movement sends a full copy with only the brightness or contrast field
        // changed.
        SliderRow("Brightness", image.brightness, { onUpdate(image.copy(brightness = it)) })
        SliderRow("Contrast", image.contrast, { onUpdate(image.copy(contrast = it)) })
        // Width and height are stepped independently in mm; resizing keeps the centre in place.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Width",
                modifier = Modifier.width(70.dp),
                color = textTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Each step changes the size by 1 mm, clamped to 2–500 mm. For example, 2.5 mm minus 1
            // gives 1.5, which is raised to 2.0, and at 2.0 a decrement sends an unchanged size.
            Stepper(
                value = "%.1f mm".format(image.widthMm),
                onDec = {
                    onUpdate(resizeAlbumKeepCenter(image, (image.widthMm - 1f).coerceAtLeast(2f), image.heightMm))
                },
                onInc = {
                    onUpdate(resizeAlbumKeepCenter(image, (image.widthMm + 1f).coerceAtMost(500f), image.heightMm))
                },
                modifier = Modifier.weight(1f),
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Height",
                modifier = Modifier.width(70.dp),
                color = textTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Height uses the same 1 mm steps and 2–500 mm limits as width, with the width passed
            // through unchanged.
            Stepper(
                value = "%.1f mm".format(image.heightMm),
                onDec = {
                    onUpdate(resizeAlbumKeepCenter(image, image.widthMm, (image.heightMm - 1f).coerceAtLeast(2f)))
                },
                onInc = {
                    onUpdate(resizeAlbumKeepCenter(image, image.widthMm, (image.heightMm + 1f).coerceAtMost(500f)))
                },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun SliderRow(label: String, value: Int, onChange: (Int) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = Color(0xFF374151))
            Text(value.toString(), color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
        }
        // The float position is truncated with toInt, so 42.9 becomes 42; over the 0–100 range
        // this gives whole numbers from 0 to 100.
        Slider(
            value = value.toFloat(),
            onValueChange = { onChange(it.toInt()) },
            valueRange = 0f..100f,
            colors = SliderDefaults.colors(
                thumbColor = Color(0xFFF97316),
                activeTrackColor = Color(0xFFF97316),
                inactiveTrackColor = Color(0xFFFFEDD5),
            ),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Shifts the top-left corner by half the size change so the centre stays fixed. For example, x=10
 * and width=20 give a centre of 20; a new width of 22 gives x = 10 + 10 − 11 = 9, and the centre
 * is still 9 + 11 = 20.
 */
private fun resizeAlbumKeepCenter(el: LabelElement.Image, newW: Float, newH: Float): LabelElement.Image =
    el.copy(
        xMm = el.xMm + el.widthMm / 2f - newW / 2f,
        yMm = el.yMm + el.heightMm / 2f - newH / 2f,
        widthMm = newW,
        heightMm = newH,
    )
