package com.obvenex.app.data

/**
 * Preferred display unit for label dimensions across the app.
 *
 * The stored/engine value is always millimetres — this enum only affects how
 * those mm values are shown to and edited by the user.
 */
enum class LengthUnit(val symbol: String) {
    Millimetre("mm"),
    Inch("in");

    companion object {
        /**
         * An unknown or null name falls back to millimetres, so stale stored values never throw.
         */
        fun fromName(name: String?): LengthUnit =
            entries.find { it.name == name } ?: Millimetre
    }
}
