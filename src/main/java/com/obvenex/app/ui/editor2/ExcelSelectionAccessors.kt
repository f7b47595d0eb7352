package com.obvenex.app.ui.editor2

import androidx.compose.runtime.MutableState
import com.obvenex.app.data.excel.DataRow

// The Excel column/row choice's state reads and writes, and the row pieces its list is built of,
// under the names those pieces call.

internal fun <T> readSelectedRows(s: MutableState<T>): T = s.value
internal fun <T> writeSelectedRows(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> readSelectedCols(s: MutableState<T>): T = s.value
internal fun <T> writeSelectedCols(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> selectedRowsOf(s: MutableState<T>): T = s.value
internal fun <T> selectedColumnsOf(s: MutableState<T>): T = s.value
internal fun rowContentType(rows: List<DataRow>): (Int) -> Any? = IndexedItemType(rows)
internal fun rowPreview(row: DataRow): (String) -> CharSequence = RowPreviewValue(row)
internal fun toggleRowAction(checked: Boolean, index: Int, rows: MutableState<Set<Int>>): () -> Unit = ToggleRowClick(checked, index, rows)
internal fun rowCheckedChange(checked: Boolean, index: Int, rows: MutableState<Set<Int>>): (Boolean) -> Unit = ToggleRowChange(checked, index, rows)
