/*
 * Renders one font family option as a label: its display name in bodyLarge style, drawn in the
 * font that composeFamilyFor resolves for that family from the context.
 */
package com.obvenex.app.ui.editor2.inspector

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.textPrimary

private class TextFontFamilyLabel(
    private val ff: FontFamilyV2,
    private val el: LabelElement.Text,
    private val context: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text: String = ff.displayName
        // The option shows in brandOrange only when it equals the element's current font family;
        // every other option uses textPrimary.
        val color: Color = if (ff == el.fontFamily) brandOrange else textPrimary
        val style: TextStyle = MaterialTheme.typography.bodyLarge
        Text(
            text = text,
            style = style,
            color = color,
            fontFamily = composeFamilyFor(context, ff),
        )
    }
}
