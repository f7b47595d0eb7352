/*
 * Shows the print records that the view model's recent flow emits, as a scrolling list of cards
 * under a header with a back arrow and a clear-all action. Each card's bin button and the
 * clear-all action call straight into the view model. The screen keeps no copy of the records:
 * after a delete or clear, the list is redrawn from whatever the flow emits next.
 */
package com.obvenex.app.ui.document

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary
import java.text.DateFormat
import java.util.Date

/** The recent prints, newest first: each with its size, copies, status and time, and a bin; a clear-all. */
@Composable
fun PrintHistoryScreen(onBack: () -> Unit, vm: PrintHistoryViewModel = hiltViewModel()) {
    // This collectAsState overload takes no initial value, so it only applies to a StateFlow, and
    // the first frame already shows the flow's current list.
    val prints by vm.recent.collectAsState()
    Column(Modifier.fillMaxSize().background(canvasGrey)) {
        Row(Modifier.fillMaxWidth().background(surfaceWhite).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
            Text("Print history", Modifier.padding(start = 8.dp).weight(1f), color = textPrimary, fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium)
            // Clear all is offered only when there is at least one record. An empty list hides it
            // along with the need for it.
            if (prints.isNotEmpty()) {
                Text("Clear all", Modifier.clickable(onClick = vm::clearAll).padding(horizontal = 8.dp, vertical = 6.dp), color = brandOrange)
            }
        }
        // The empty message sits above the LazyColumn. The LazyColumn is still composed with zero
        // items, so it takes the rest of the height but draws nothing.
        if (prints.isEmpty()) {
            Column(Modifier.fillMaxWidth().padding(vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("No prints yet", color = textPrimary, fontWeight = FontWeight.Medium)
                Text("Labels you print appear here", color = textTertiary, style = MaterialTheme.typography.bodySmall)
            }
        }
        LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keying rows by id ties each row to its record when a delete shifts the rest up.
            // Compose requires these keys to be unique within the list.
            items(prints, key = { it.id }) { print ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite).padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(print.name, color = textPrimary, fontWeight = FontWeight.Medium)
                        // toInt truncates toward zero, so a 49.9 mm width reads as 49. The
                        // singular is used only when copies is exactly 1, so 0 copies and 2 copies
                        // both read "copies".
                        Text("${print.widthMm.toInt()} x ${print.heightMm.toInt()} mm · ${print.copies} ${if (print.copies == 1) "copy" else "copies"} · ${print.status}",
                            color = textTertiary, style = MaterialTheme.typography.bodySmall)
                        // printedAt is taken as epoch milliseconds and formatted with the device's
                        // locale and time zone in the short date and time style. A new formatter
                        // is built for each row on each recomposition.
                        Text(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(print.printedAt)),
                            color = textTertiary, style = MaterialTheme.typography.bodySmall)
                    }
                    // Deleting passes only the record's id. The row disappears when the flow emits
                    // the shortened list.
                    IconButton(onClick = { vm.delete(print.id) }) { DeleteIcon1() }
                }
            }
        }
    }
}
