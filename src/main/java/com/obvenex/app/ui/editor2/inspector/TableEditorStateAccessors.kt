package com.obvenex.app.ui.editor2.inspector

import androidx.compose.runtime.MutableState

// Named reads and writes of the table cell editor's state holders, as its actions call them.

internal fun <T> readTable(s: MutableState<T>): T = s.value
internal fun <T> writeTable(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> readSelection(s: MutableState<T>): T = s.value
internal fun <T> writeSelection(s: MutableState<T>, v: T) { s.value = v }
internal fun <T> writeEditingCell(s: MutableState<T>, v: T) { s.value = v }
