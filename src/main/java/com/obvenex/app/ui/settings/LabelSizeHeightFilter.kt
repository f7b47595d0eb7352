/*
 * Same digit filter for height: "7.5 mm" becomes "75", at most four characters.
 */
package com.obvenex.app.ui.settings

import androidx.compose.runtime.MutableState

internal class LabelSizeHeightFilter(private val hText: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        hText.value = value.filter { it.isDigit() }.take(4)
    }
}
