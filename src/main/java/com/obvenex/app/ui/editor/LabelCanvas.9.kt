/*
 * Draws the contents of two kinds of label element: an image placeholder and a line. The
 * placeholder centres a gray icon above a short caption. The line renderer uses a filled black box
 * for solid lines and a stroked Canvas line for dashed or dotted ones. Both fill the maximum size,
 * so the parent decides their bounds.
 */
package com.obvenex.app.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.model.LineStyleV2

@Composable
private fun EmptyImagePlaceholder(label: String) {
    // Density is read here because the caption's font size conversion takes it explicitly.
    val density = LocalDensity.current
    Column(
        modifier = Modifier.fillMaxSize().padding(4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Filled.AddPhotoAlternate,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF9CA3AF),
        )
        // The caption stops at two lines and ends with an ellipsis, so long labels stay short in
        // small image boxes.
        Text(
            text = label,
            modifier = Modifier.padding(top = 2.dp),
            color = Color(0xFF9CA3AF),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                fontSize = 7f.sp(density),
            ),
        )
    }
}

/** Renders a [LabelElement.Line] element. Solid: filled box.
 *  Dashed / Dotted: dashed path effect with the appropriate ratio. */
@Composable
private fun RenderLine(element: LabelElement.Line) {
    if (element.style == LineStyleV2.Solid) {
        // A solid line skips the Canvas, and the black box covers the whole bounds.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black))
        return
    }
    // Orientation comes from the element's size in millimetres, and a square element counts as
    // horizontal.
    val isHorizontal = element.widthMm >= element.heightMm
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // The stroke runs through the middle of the box, and its width is the box's short side, so
        // it exactly fills the box across.
        val thickness = if (isHorizontal) h else w
        val start = if (isHorizontal) Offset(0f, h / 2f) else Offset(w / 2f, 0f)
        val end = if (isHorizontal) Offset(w, h / 2f) else Offset(w / 2f, h)
        val effect: PathEffect? = when (element.style) {
            // The dash pattern scales with thickness. A 2 px line gets 5 px dashes and 3 px gaps.
            LineStyleV2.Dashed -> PathEffect.dashPathEffect(
                floatArrayOf(thickness * 2.5f, thickness * 1.5f), 0f
            )
            // The 0.1 on-segment with a round cap becomes a dot about one thickness wide. At
            // thickness 2, dots repeat every 3.7 px with about 1.6 px visible between them.
            LineStyleV2.Dotted -> PathEffect.dashPathEffect(
                floatArrayOf(0.1f, thickness * 1.8f), 0f
            )
            LineStyleV2.Solid -> null
        }
        drawLine(
            color = Color.Black,
            start = start, end = end,
            strokeWidth = thickness,
            cap = if (element.style == LineStyleV2.Dotted) StrokeCap.Round else StrokeCap.Butt,
            pathEffect = effect,
        )
    }
}
