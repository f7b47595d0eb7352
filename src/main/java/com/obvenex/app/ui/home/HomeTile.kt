/*
 * Draws a tappable home-screen tile with a fixed height, rounded corners and a caller-chosen fill
 * colour. An icon picked from a HomeTileIcon value sits at the top-left, and the label sits at the
 * bottom-left. Only the height is fixed, so callers set the width through the modifier.
 */
package com.obvenex.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.theme.surfaceWhite

@Composable
fun HomeTile(
    label: String,
    color: Color,
    icon: HomeTileIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters here: clip comes before background so the fill follows the rounded corners,
    // and clickable comes before padding so the full tile, padding included, takes taps.
    Box(
        modifier = modifier
            .height(152.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(color)
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        // Box places unaligned children at its top-left by default, so the icon lands there. Any
        // value not listed draws no icon, leaving only the label.
        when (icon) {
            // NewLabel is the one case that puts a smaller 24dp glyph inside a 40dp circle of
            // translucent surfaceWhite. The others draw a bare 36dp icon.
            HomeTileIcon.NewLabel -> Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(surfaceWhite.copy(alpha = 0.25f)),
                contentAlignment = Alignment.Center
            ) {
                // The icons pass no content description, so they are skipped by accessibility
                // services and the label text carries the meaning.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = surfaceWhite
                )
            }
            HomeTileIcon.Picture -> Icon(
                imageVector = Icons.Filled.Image,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = surfaceWhite
            )
            HomeTileIcon.Pdf -> Icon(
                imageVector = Icons.Filled.Description,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = surfaceWhite
            )
            HomeTileIcon.TestPrint -> Icon(
                imageVector = Icons.Filled.Verified,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = surfaceWhite
            )
            else -> Unit
        }

        // Bottom alignment gives the label 152 - 2×16 = 120dp of inner height to share with the
        // icon, which is at most 40dp tall.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.BottomStart),
            color = surfaceWhite,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium
        )
    }
}
