package com.obvenex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.theme.FieldGrey
import com.obvenex.app.ui.theme.TextPrimary

/** A value between a minus and a plus button; the caller clamps what the buttons do. */
@Composable
fun Stepper(value: String, onDec: () -> Unit, onInc: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(FieldGrey),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onDec) { minusIcon() }
        Text(
            value,
            modifier = Modifier.weight(1f),
            color = TextPrimary,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        IconButton(onClick = onInc) { plusIcon() }
    }
}
