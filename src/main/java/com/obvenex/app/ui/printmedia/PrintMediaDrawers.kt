/*
 * Stateless Compose drawers for rotating, cropping and adjusting an image. They hold no state:
 * each drawer lays out tiles or sliders on a white strip and passes every tap or drag straight to
 * a lambda the caller supplies. RotateDrawer and CropDrawer fill their rows with equal-weight
 * tiles built from CompactAction (grey) and CompactActionPrimary (orange). AdjustDrawer stacks two
 * CompactSliderRow lines above a reset chip, and its sliders move only when the caller passes back
 * the new value. ToolToggleButton is a separate toolbar tile whose colours follow its active flag.
 */
package com.obvenex.app.ui.printmedia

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.CropFree
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.RotateLeft
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.FieldGrey
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary
import com.obvenex.app.ui.theme.TextSecondary
import com.obvenex.app.ui.theme.TextTertiary

// 对象工具抽屉：旋转 / 裁剪 / 参数。
//
// 紧凑横排：图标在上、文字在下。
//   - 旋转：showMirror 为 true 时加"左右镜像 / 上下镜像"按钮
//   - 裁剪："自动裁剪 / 适配 / 填充 / 重置"，showApplyButtons 为 true 时加"应用本页 / 应用全部 / 全部重置"
//   - 参数：亮度 / 对比度滑块 + "重置"按钮

@Composable
fun RotateDrawer(
    showMirror: Boolean,
    onRotateLeft: () -> Unit,
    onRotateRight: () -> Unit,
    onPortraitLandscape: () -> Unit,
    onMirrorHorizontal: () -> Unit,
    onMirrorVertical: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each tile gets weight(1f), so the tiles share the row width equally. With showMirror false,
    // three tiles each take a third of the row; with it true, five tiles each take a fifth.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(SurfaceWhite)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        CompactAction(
            icon = Icons.Filled.RotateLeft,
            label = stringResource(R.string.pb_pm_left),
            onClick = onRotateLeft,
            modifier = Modifier.weight(1f)
        )
        CompactAction(
            icon = Icons.Filled.RotateRight,
            label = stringResource(R.string.pb_pm_right),
            onClick = onRotateRight,
            modifier = Modifier.weight(1f)
        )
        CompactAction(
            icon = Icons.Filled.ScreenRotation,
            label = stringResource(R.string.pb_pm_flip),
            onClick = onPortraitLandscape,
            modifier = Modifier.weight(1f)
        )
        // The mirror callbacks are required parameters even when showMirror is false and the tiles
        // are never drawn, so callers must always pass something.
        if (showMirror) {
            CompactAction(
                icon = Icons.Filled.SwapHoriz,
                label = stringResource(R.string.pb_pm_mirror_h),
                onClick = onMirrorHorizontal,
                modifier = Modifier.weight(1f)
            )
            CompactAction(
                icon = Icons.Filled.SwapVert,
                label = stringResource(R.string.pb_pm_mirror_v),
                onClick = onMirrorVertical,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * The four basic crop tiles are always shown. The captions and the apply section appear only when
 * showApplyButtons is true. The three apply callbacks default to no-op lambdas, so callers that
 * keep the section hidden can leave them out.
 */
@Composable
fun CropDrawer(
    onAutoCrop: () -> Unit,
    onFit: () -> Unit,
    onFill: () -> Unit,
    onReset: () -> Unit,
    showApplyButtons: Boolean = false,
    onApplyThisPage: () -> Unit = {},
    onApplyAllPages: () -> Unit = {},
    onResetAllPages: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(SurfaceWhite)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The caption above the tool row appears only together with the apply section, so without
        // it the drawer is a single row of tiles.
        if (showApplyButtons) {
            Text(
                text = stringResource(R.string.pb_pm_tools),
                modifier = Modifier.padding(start = 4.dp),
                color = TextTertiary,
                fontSize = 10.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            CompactAction(
                icon = Icons.Filled.AutoFixHigh,
                label = stringResource(R.string.pb_pm_auto),
                onClick = onAutoCrop,
                modifier = Modifier.weight(1f)
            )
            CompactAction(
                icon = Icons.Filled.CropFree,
                label = stringResource(R.string.pb_pm_fit),
                onClick = onFit,
                modifier = Modifier.weight(1f)
            )
            CompactAction(
                icon = Icons.Filled.ZoomOutMap,
                label = stringResource(R.string.pb_pm_fill),
                onClick = onFill,
                modifier = Modifier.weight(1f)
            )
            CompactAction(
                icon = Icons.Filled.Refresh,
                label = stringResource(R.string.pb_pm_reset),
                onClick = onReset,
                modifier = Modifier.weight(1f)
            )
        }
        // The Spacer is itself a Column child, so the spacedBy(4.dp) gap is added on both sides of
        // it. Row to Spacer is 4dp, the Spacer is 4dp, and Spacer to caption is 4dp, which leaves
        // about 12dp above the apply caption.
        if (showApplyButtons) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.pb_pm_apply_crop),
                modifier = Modifier.padding(start = 4.dp),
                color = TextTertiary,
                fontSize = 10.sp
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Primary tiles allow two label lines where CompactAction allows one, so a longer
                // apply label wraps instead of being cut off.
                CompactActionPrimary(
                    icon = Icons.Filled.Check,
                    label = stringResource(R.string.pb_pm_apply_page),
                    onClick = onApplyThisPage,
                    modifier = Modifier.weight(1f)
                )
                CompactActionPrimary(
                    icon = Icons.Filled.ContentCopy,
                    label = stringResource(R.string.pb_pm_apply_all),
                    onClick = onApplyAllPages,
                    modifier = Modifier.weight(1f)
                )
            }
            // Reset-all is a small centred text link rather than a tile. clickable comes before
            // padding, so the 8dp by 4dp padding around the text is part of the tap area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.pb_pm_reset_all),
                    color = TextTertiary,
                    fontSize = 11.sp,
                    modifier = Modifier
                        .clickable(onClick = onResetAllPages)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }
    }
}

/**
 * AdjustDrawer is controlled: the sliders show whatever brightness and contrast the caller passes
 * in, and each drag only reports an Int through the callbacks. If the caller does not feed the new
 * value back, the thumb snaps back to the old position.
 */
@Composable
fun AdjustDrawer(
    brightness: Int,
    contrast: Int,
    onBrightnessChange: (Int) -> Unit,
    onContrastChange: (Int) -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(SurfaceWhite)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        CompactSliderRow(
            icon = Icons.Filled.Brightness6,
            label = stringResource(R.string.pb_pm_brightness),
            value = brightness,
            onValueChange = onBrightnessChange
        )
        CompactSliderRow(
            icon = Icons.Filled.Contrast,
            label = stringResource(R.string.pb_pm_contrast),
            value = contrast,
            onValueChange = onContrastChange
        )

        // Arrangement.End pushes the reset chip to the right edge of the full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Modifier order matters here. clip comes first so the grey fill and the click ripple
            // both get rounded corners. padding comes last so the space around the text is both
            // filled and tappable.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(FieldGrey)
                    .clickable(onClick = onReset)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.pb_pm_reset),
                    color = TextPrimary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

// 图标 + 标签、滑块（-100..100）、带符号数值的紧凑单行。
@Composable
private fun CompactSliderRow(
    icon: ImageVector,
    label: String,
    value: Int,
    onValueChange: (Int) -> Unit
) {
    // The icon (18dp), spacer (6dp), label (70dp) and value text (36dp) have fixed widths, and the
    // weighted slider takes whatever width is left. The fixed label width lines up the slider
    // tracks of the stacked rows.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(18.dp),
            tint = TextPrimary
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = label,
            modifier = Modifier.width(70.dp),
            color = TextPrimary,
            style = MaterialTheme.typography.bodySmall
        )
        // The Float from the slider is cut to an Int by toInt, which rounds toward zero: 12.7
        // becomes 12 and -12.7 becomes -12. No steps are set, so the slider moves continuously
        // over -100 to 100 and only the conversion makes the values whole numbers.
        Slider(
            value = value.toFloat(),
            onValueChange = { onValueChange(it.toInt()) },
            modifier = Modifier.weight(1f),
            valueRange = -100f..100f,
            colors = SliderDefaults.colors(
                thumbColor = BrandOrange,
                activeTrackColor = BrandOrange,
                inactiveTrackColor = FieldGrey
            )
        )
        // Zero and positive values get an explicit plus sign and negatives keep the minus from
        // toString: 0 shows as "+0", 25 as "+25" and -25 as "-25". The value text has a fixed
        // width and is right-aligned, so its digits line up from row to row.
        Text(
            text = if (value >= 0) "+$value" else value.toString(),
            modifier = Modifier.width(36.dp),
            color = TextSecondary,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** 上图标 + 下文字的紧凑按钮。 */
@Composable
private fun CompactAction(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, so a weight from the parent row sizes the tile. Then
    // clip, background, clickable and padding follow, so the whole rounded grey area, padding
    // included, responds to taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(FieldGrey)
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = TextPrimary
        )
        // A single label line keeps every grey tile in a row the same height whatever the label
        // length.
        Text(
            text = label,
            color = TextPrimary,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/** 强调色紧凑按钮（橙色底白字），用于应用裁剪类主操作。 */
@Composable
private fun CompactActionPrimary(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Same structure as CompactAction, but with 10dp vertical padding instead of 8dp and white
    // icon and text on the orange fill, which makes these tiles slightly taller.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(BrandOrange)
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = SurfaceWhite
        )
        Text(
            text = label,
            color = SurfaceWhite,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
}

/**
 * 上工具条的工具切换按钮。
 * [active] 为 true 时用橙色强调：文字/图标变橙 + 轻橙底。
 */
@Composable
fun ToolToggleButton(
    icon: ImageVector,
    label: String,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When active, the background is the brand orange at 15% opacity; when inactive it is
    // transparent, so only the selected tool shows a fill.
    val containerColor = if (active) BrandOrange.copy(alpha = 0.15f) else Color.Transparent
    // One colour drives both the icon tint and the label, so icon and text always change colour
    // together.
    val contentColor = if (active) BrandOrange else TextPrimary
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(containerColor)
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = contentColor
        )
        Text(
            text = label,
            color = contentColor,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
