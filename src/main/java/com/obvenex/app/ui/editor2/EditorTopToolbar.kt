/*
 * Draws the editor's top action row as Compose UI. EditorTopToolbar holds no state: the caller
 * passes in flags and callbacks, and each one is wired to a ToolItem, a tappable column with an
 * icon above a label. Undo and redo depend on canUndo and canRedo, the four object actions depend
 * on hasSelection, and the two zoom items are always enabled. A disabled item keeps its place in
 * the row but greys out and ignores taps.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.obvenex.app.R
import com.obvenex.app.ui.theme.backdropGrey
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * 編集画面の上部ツールバー。編集操作専用のアイコン行で、
 * 各アイコンの下にラベルを表示する。
 */
@Composable
fun EditorTopToolbar(
    hasSelection: Boolean,
    canUndo: Boolean,
    canRedo: Boolean,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onCopy: () -> Unit,
    onDelete: () -> Unit,
    onToggleLock: () -> Unit,
    onRotate: () -> Unit,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceAround spreads the eight items evenly across the full width, and Top alignment keeps
    // their icons level when labels differ in height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backdropGrey)
            .padding(horizontal = 6.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top,
    ) {
        // Each label goes both under the icon and into the icon's content description, so it is
        // also what accessibility services read out.
        ToolItem(stringResource(R.string.pb_tb_undo), Icons.Filled.Undo, enabled = canUndo, onClick = onUndo)
        ToolItem(stringResource(R.string.pb_tb_redo), Icons.Filled.Redo, enabled = canRedo, onClick = onRedo)
        ToolItem(stringResource(R.string.pb_tb_copy), Icons.Filled.ContentCopy, enabled = hasSelection, onClick = onCopy)
        ToolItem(stringResource(R.string.pb_tb_delete), Icons.Filled.Delete, enabled = hasSelection, onClick = onDelete)
        // The label and icon here are fixed, and onToggleLock is called on every tap regardless of
        // current state.
        ToolItem(stringResource(R.string.pb_tb_unlock), Icons.Outlined.LockOpen, enabled = hasSelection, onClick = onToggleLock)
        // Only this item passes a badge, so it is the only one that draws the orange overlay.
        ToolItem(stringResource(R.string.pb_tb_rotate), Icons.Filled.Refresh, enabled = hasSelection, onClick = onRotate, badge = "90")
        // These two labels are literal strings rather than string resources, and with no enabled
        // argument they take the default of true.
        ToolItem("zm+", Icons.Filled.ZoomIn, onClick = onZoomIn)
        ToolItem("zm−", Icons.Filled.ZoomOut, onClick = onZoomOut)
    }
}

@Composable
private fun ToolItem(
    label: String,
    icon: ImageVector,
    enabled: Boolean = true,
    onClick: () -> Unit,
    badge: String? = null,
) {
    // One colour drives both the icon and the label text, so enabled and disabled items differ
    // only by this tint and clickability.
    val tint = if (enabled) textPrimary else textTertiary
    // Clipping before clickable keeps the touch ripple circular, and padding after clickable
    // places the padding inside the tappable area.
    Column(
        modifier = Modifier
            .clip(CircleShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(18.dp),
                tint = tint,
            )
            if (badge != null) {
                // TopEnd pins the badge to the icon's corner, then the offset shifts it 8dp right
                // and 2dp up past that corner; offset does not change the measured size, so the
                // item does not widen.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 8.dp, y = (-2).dp)
                        .clip(CircleShape)
                        .background(brandOrange)
                        .padding(horizontal = 3.dp),
                ) {
                    Text(
                        text = badge,
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = TextUnit.Unspecified,
                        ),
                    )
                }
            }
        }
        // Gives a 2dp gap between the 18dp icon and its label.
        Spacer(Modifier.height(2.dp))
        Text(
            text = label,
            color = tint,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
