package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.components.Stepper
import com.obvenex.app.ui.editor.AlignDirection
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

import kotlin.math.max
import kotlin.math.min

/**
 * Inspector khi chọn element sticker, gồm các tab Content/Style/Align.
 * Tab Content hiện thumbnail + tên sticker.
 * Style tab chỉnh W/H/Rotation qua Stepper.
 */
@Composable
fun StickerElementInspector(
    element: LabelElement.Image,
    /**
     * Tên sticker để hiển thị; nếu rỗng thì hiện "Sticker".
     */
    stickerName: String,
    onUpdate: (LabelElement) -> Unit,
    onAlign: (AlignDirection) -> Unit,
    onReplaceSticker: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The tab index survives recreation and is keyed on element.id, so selecting a different
    // sticker resets the inspector to the Content tab (0) rather than keeping the previous
    // element's tab.
    var tab by rememberSaveable(element.id) { mutableStateOf(0) }
    Column(modifier.fillMaxWidth()) {
        // The order of these labels must match the when branches below: index 0 is Content, 1 is
        // Style and 2 is Align.
        InspectorTabs(
            tabs = listOf("Content", "Style", "Align"),
            selectedIndex = tab,
            onSelect = { tab = it },
        )
        // An index outside 0..2 matches no branch, so nothing is drawn below the tabs.
        when (tab) {
            0 -> {
                // Content Sticker = thumbnail + tên.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The thumbnail is a fixed emoji icon on a grey 48dp rounded tile, not the
                    // sticker's own image.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(fieldGrey),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Filled.EmojiEmotions,
                            contentDescription = "sticker",
                            tint = textPrimary,
                        )
                    }
                    Column(Modifier.weight(1f)) {
                        // ifBlank falls back to "Sticker" for whitespace-only names as well as
                        // empty ones.
                        Text(
                            text = stickerName.ifBlank { "Sticker" },
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Text(
                            text = "Edit size and alignment in Style / Align tabs",
                            color = textTertiary,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // Each Stepper callback here builds a new element and passes it to onUpdate without
            // keeping it locally. The shown values therefore only change once the caller
            // recomposes this inspector with the updated element.
            1 -> Column(
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Width", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    // Width steps by 1 mm within 2..500 mm, so a width already under 2 mm jumps up
                    // to 2 on a decrement. The new size goes through
                    // resizeStickerElementKeepCenter, which moves xMm by half the size change so
                    // the centre stays fixed. For example, with x=10 and w=20 a decrement gives
                    // w=19 and x=10.5, and the centre is 20 both before and after.
                    Stepper("%.1f mm".format(element.widthMm),
                        { onUpdate(resizeStickerElementKeepCenter(element, max(element.widthMm - 1f, 2f), element.heightMm)) },
                        { onUpdate(resizeStickerElementKeepCenter(element, kotlin.math.min(element.widthMm + 1f, 500f), element.heightMm)) },
                        Modifier.weight(1f))
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Height", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    // Height uses the same 1 mm step and 2..500 mm clamp and shifts yMm the same
                    // way, while the width is passed through unchanged.
                    Stepper("%.1f mm".format(element.heightMm),
                        { onUpdate(resizeStickerElementKeepCenter(element, element.widthMm, max(element.heightMm - 1f, 2f))) },
                        { onUpdate(resizeStickerElementKeepCenter(element, element.widthMm, kotlin.math.min(element.heightMm + 1f, 500f))) },
                        Modifier.weight(1f))
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Rotation", modifier = Modifier.width(70.dp), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    // Rotation steps by 90 degrees and wraps into 0..359. The decrement adds 360
                    // before the second modulo because Kotlin's % keeps the sign of the left
                    // operand: with rotation 0, 0-90 = -90, -90 % 360 = -90, adding 360 gives 270,
                    // and 270 % 360 = 270. The increment needs only one modulo when starting from
                    // 0..359, so 270+90 = 360 becomes 0.
                    Stepper("${element.rotation} deg",
                        { val r = ((element.rotation - 90) % 360 + 360) % 360; onUpdate(element.copy(rotation = r)) },
                        { val r = (element.rotation + 90) % 360; onUpdate(element.copy(rotation = r)) },
                        Modifier.weight(1f))
                }
            }
            // Only onAlign is forwarded and the element itself is not passed, so applying the
            // chosen alignment is left to the caller.
            2 -> AlignTabContent(onAlign = onAlign)
        }
    }
}

/** Đổi kích thước element nhưng giữ nguyên tâm. */
private fun resizeStickerElementKeepCenter(
    el: LabelElement.Image,
    newW: Float,
    newH: Float,
): LabelElement.Image = el.copy(
    xMm = el.xMm + el.widthMm / 2f - newW / 2f,
    yMm = el.yMm + el.heightMm / 2f - newH / 2f,
    widthMm = newW,
    heightMm = newH,
)
