/*
 * Shows a modal bottom sheet with one tappable row for each speed in
 * SettingsViewModel.SpeedOptionsMmSec, and highlights the row that matches current. Tapping a row
 * passes that speed to onPick and then calls onDismiss. Closing the sheet without tapping calls
 * only onDismiss.
 */
package com.obvenex.app.ui.settings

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Bottom sheet for picking the print speed in mm/sec. It only chooses a value;
 * the caller stores it through [onPick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpeedPickerSheet(
  current: Float,
  onPick: (Float) -> Unit,
  onDismiss: () -> Unit
) {
  ModalBottomSheet(
    onDismissRequest = onDismiss,
    sheetState = rememberModalBottomSheetState(),
    containerColor = surfaceWhite
  ) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 24.dp)
    ) {
      Text(
        text = "Print speed",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Medium,
        color = textPrimary,
        modifier = Modifier.fillMaxWidth().padding(16.dp)
      )
      // Speeds are floats, so a row counts as selected when it is within 0.01 of current rather
      // than exactly equal. If no option is that close, no row is highlighted.
      SettingsViewModel.SpeedOptionsMmSec.forEachIndexed { index, speed ->
        val selected = kotlin.math.abs(speed - current) < 0.01f
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .clickable {
              // The value goes to the caller before onDismiss, so the choice is passed on before
              // the sheet is closed.
              onPick(speed)
              onDismiss()
            }
            .padding(vertical = 12.dp, horizontal = 22.dp),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The default locale sets the decimal separator, so 76.2 shows as "76.20 mm/sec" or
          // "76,20 mm/sec".
          Text(
            text = "%.2f mm/sec".format(speed),
            style = MaterialTheme.typography.bodyMedium,
            fontFamily = FontFamily.Monospace,
            color = if (selected) brandOrange else textPrimary
          )
          // The ips label comes from the row's position, not from the speed. The first option
          // reads "2 ips" and the second "3 ips", so reordering the options changes these labels.
          Text(
            text = "${index + 2} ips${if (selected) "  ✓" else ""}",
            style = MaterialTheme.typography.bodySmall,
            color = if (selected) brandOrange else textTertiary
          )
        }
      }
    }
  }
}
