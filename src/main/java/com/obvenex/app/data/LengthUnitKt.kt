@file:JvmName("LengthUnitKt")

package com.obvenex.app.data

/** Converts a millimetre value to inches. */
fun Float.mmToInch(): Float = this / 25.4f

/** Converts an inch value to millimetres. */
fun Float.inchToMm(): Float = this * 25.4f

/** Formats a length stored in mm for display in [unit]. */
fun Float.formatInUnit(unit: LengthUnit, decimals: Int = 1): String {
    // Example: 25.4 mm shows as 1.0 in and 50 mm as 2.0 in.
    val value = if (unit == LengthUnit.Inch) mmToInch() else this
    val fmt = if (decimals == 0) "%.0f" else "%.${decimals}f"
    // Uses the default locale, so the decimal separator may be a comma.
    return String.format(fmt, value)
}
