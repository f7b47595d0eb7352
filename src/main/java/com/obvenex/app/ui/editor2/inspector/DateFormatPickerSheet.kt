/*
 * Shows a modal bottom sheet listing a fixed set of date patterns, each beside the current date
 * rendered in that pattern with the device locale. The row whose pattern equals current is tinted
 * and checked. Tapping any row passes that pattern string to onPick, and a dismiss gesture calls
 * onDismiss. Closing the sheet after a pick is left to the caller.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.theme.BrandOrange
import com.obvenex.app.ui.theme.SurfaceWhite
import com.obvenex.app.ui.theme.TextPrimary
import com.obvenex.app.ui.theme.TextTertiary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Patterns use SimpleDateFormat syntax and are shown in this order. A current value not in this
 * list leaves every row unselected.
 */
private val FORMATS = listOf(
    "yyyy-MM-dd",
    "dd-MM-yyyy",
    "dd/MM/yyyy",
    "MM/dd/yyyy",
    "dd MMM yyyy",
    "MMM dd, yyyy",
    "dd-MMM-yy"
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFormatPickerSheet(
    current: String,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may first rest half-open rather than
    // jumping straight to full height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = SurfaceWhite
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                "Date format",
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium,
                color = TextPrimary,
                modifier = Modifier.padding(16.dp)
            )
            FORMATS.forEach { pattern ->
                val sample = remember(pattern) {
                    // The sample is computed once per pattern and remembered, so it keeps the date
                    // from first composition. A pattern the formatter rejects shows "?" instead of
                    // crashing. MMM gives a locale-dependent abbreviated month name.
                    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).format(Date()) }
                        .getOrDefault("?")
                }
                // This is an exact string match, so a value differing only in case or spacing
                // selects no row.
                val selected = pattern == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (selected) BrandOrange.copy(alpha = 0.08f) else SurfaceWhite)
                        .clickable { onPick(pattern) }
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        pattern,
                        fontFamily = FontFamily.Monospace,
                        color = if (selected) BrandOrange else TextPrimary,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Only the selected row gets the check mark, set off from the sample by two
                    // spaces.
                    Text(
                        sample + if (selected) "  ✓" else "",
                        color = if (selected) BrandOrange else TextTertiary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
