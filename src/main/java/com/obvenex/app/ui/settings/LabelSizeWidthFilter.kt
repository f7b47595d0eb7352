/*
 * Keeps only the digits of the typed width, at most four, e.g. "12a345" becomes "1234".
 */
package com.obvenex.app.ui.settings

import androidx.compose.runtime.MutableState

internal class LabelSizeWidthFilter(private val wText: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        wText.value = value.filter { it.isDigit() }.take(4)
    }
}
