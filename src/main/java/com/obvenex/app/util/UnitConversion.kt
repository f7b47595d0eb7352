package com.obvenex.app.util

import com.obvenex.app.data.LengthUnit

/**
 * Small, stateless helpers for length unit conversions.
 *
 * Convention in this app:
 *   - The "internal" length unit is millimetres (mm).
 *   - Use these at UI boundaries so users can type / read values in
 *     either mm or inches.
 *
 * 1 inch = 25.4 mm exactly (international standard).
 */
object UnitConversion {

    /** 1 inch expressed in millimetres (exact by international agreement). */
    private const val MM_PER_INCH = 25.4f

    /** Read a length that's stored in mm. Returns it in the active unit. */
    fun mmToActive(valueMm: Float, unit: LengthUnit): Float = when (unit) {
        LengthUnit.Millimetre -> valueMm
        // Float arithmetic, so an mm → in → mm round trip may not return exactly the starting
        // value.
        LengthUnit.Inch       -> valueMm / MM_PER_INCH
    }

    /** Write a length the user typed (in the active unit) as a value in mm. */
    fun activeToMm(value: Float, unit: LengthUnit): Float = when (unit) {
        LengthUnit.Millimetre -> value
        // Inverse of mmToActive; every stored value is in mm regardless of the active unit.
        LengthUnit.Inch       -> value * MM_PER_INCH
    }

    /**
     * Convert an mm-valued length for display in [unit], formatted to a
     * sensible number of decimal places.
     *
     *   - mm: integer, no decimals (e.g. "71")
     *   - in: 2 decimals, trailing zeros retained (e.g. "2.80", "0.50")
     */
    fun formatLength(valueMm: Float, unit: LengthUnit): String = when (unit) {
        // toInt truncates rather than rounds, so 71.9 mm shows "71". Inches round to 2 decimals
        // instead.
        LengthUnit.Millimetre -> valueMm.toInt().toString()
        // Example: 71 mm is 2.795… in, shown as "2.80". The decimal separator follows the default
        // locale.
        LengthUnit.Inch       -> String.format("%.2f", valueMm / MM_PER_INCH)
    }

    /** Suffix string for displays: "mm" or "in". */
    fun unitSuffix(unit: LengthUnit): String = when (unit) {
        LengthUnit.Millimetre -> "mm"
        LengthUnit.Inch       -> "in"
    }

    /** Format AND append the unit suffix in one go: "71 mm" / "2.80 in". */
    fun formatWithUnit(valueMm: Float, unit: LengthUnit): String =
        "${formatLength(valueMm, unit)} ${unitSuffix(unit)}"
}
