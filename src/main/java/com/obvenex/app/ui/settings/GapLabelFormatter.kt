/*
 * Formats a gap value in millimetres, e.g. 2 becomes "2 mm".
 */
package com.obvenex.app.ui.settings

internal object GapLabelFormatter : (Int) -> String {
    override fun invoke(value: Int) = "$value mm"
}
