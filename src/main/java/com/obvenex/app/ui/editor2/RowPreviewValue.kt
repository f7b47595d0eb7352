/*
 * Returns the value that row.get gives for the given string, as a CharSequence.
 */
package com.obvenex.app.ui.editor2

import com.obvenex.app.data.excel.DataRow

internal class RowPreviewValue(
    private val row: DataRow
) : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = row.get(it)
}
