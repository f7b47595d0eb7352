/*
 * Composable icons that draw the filled Delete glyph in the theme's tertiary text colour.
 */
package com.obvenex.app.ui.document

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun DeleteIcon1() {
    // The contentDescription gives accessibility services a spoken label for this icon.
    Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = textTertiary)
}

@Composable
fun DeleteIcon2() {
    Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = textTertiary)
}
