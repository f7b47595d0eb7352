/*
 * Lets the user narrow a parsed spreadsheet to some of its columns and rows before the data is
 * applied. Two remembered sets hold the choice and are rebuilt whenever a different parsed object
 * arrives. The column chips, the all-rows switch and the row list read and write those sets
 * through the accessor and click helpers. The apply button hands both sets to the confirm action.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.data.excel.ParsedSpreadsheet
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary

/**
 * Column and row choice for an imported spreadsheet: every column and row starts chosen; the
 * confirm hands the chosen columns (in file order) and row indices (ascending) to [onConfirm].
 */
@Composable
fun ExcelSelectionSheet(
    parsed: ParsedSpreadsheet,
    onConfirm: (List<String>, List<Int>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on parsed, so a new import starts over with every column chosen. A Set keeps no file
    // order, so the confirm action is also given parsed.columns as the ordered list.
    val selectedCols = remember(parsed) { mutableStateOf(parsed.columns.toSet()) }
    // Rows are chosen by index rather than by value, so two identical rows can still be chosen
    // separately.
    val selectedRows = remember(parsed) { mutableStateOf(parsed.rows.indices.toSet()) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surfaceWhite) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(stringResource(R.string.pb_pal_excel), color = textPrimary, style = MaterialTheme.typography.titleMedium)
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                parsed.columns.forEach { col ->
                    Row(Modifier.clickable(onClick = ToggleColumnClick(col, selectedCols)), verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = col in readSelectedCols(selectedCols), onCheckedChange = ToggleColumnChange(col, selectedCols))
                        Text(col, color = textPrimary, modifier = Modifier.padding(end = 8.dp))
                    }
                }
            }
            // All-rows is derived from a count. With 3 rows and {0, 1, 2} chosen, 3 == 3, so the
            // box shows checked. A sheet with no rows gives 0 == 0, which also shows checked.
            val allRows = readSelectedRows(selectedRows).size == parsed.rows.size
            Row(Modifier.clickable(onClick = SelectAllRowsClick(allRows, parsed.rows, selectedRows)), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = allRows, onCheckedChange = SelectAllRowsChange(allRows, parsed.rows, selectedRows))
                Text("All rows", color = textPrimary)
            }
            // The row list is capped at 320 dp, so long sheets scroll inside it instead of pushing
            // the apply button down.
            LazyColumn(Modifier.heightIn(max = 320.dp), content = ExcelRowsContent(parsed.rows, parsed.columns, selectedRows))
            // The button stays disabled while no column is chosen. An empty row choice is still
            // allowed through.
            Button(
                onClick = ExcelConfirmAction(parsed.columns, onConfirm, selectedCols, selectedRows),
                enabled = readSelectedCols(selectedCols).isNotEmpty(),
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandOrange),
            ) { Text(stringResource(R.string.pb_ed_apply)) }
        }
    }
}
