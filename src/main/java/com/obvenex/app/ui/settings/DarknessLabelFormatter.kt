/*
 * Formats a darkness value for display, e.g. 8 becomes "8 / 15".
 */
package com.obvenex.app.ui.settings

internal object DarknessLabelFormatter : (Int) -> String {
    override fun invoke(value: Int) = "$value / 15"
}
