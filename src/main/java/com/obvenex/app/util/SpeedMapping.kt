package com.obvenex.app.util

import com.obvenex.app.data.LengthUnit
import kotlin.math.abs

/**
 * Print speeds supported by the app, expressed in ips (inches per
 * second). 1 ips = 25.4 mm/sec, so the four supported speeds map to:
 *
 *     2 ips  → 50.8 mm/sec
 *     3 ips  → 76.2 mm/sec
 *     5 ips  → 127.0 mm/sec
 *     6 ips  → 152.4 mm/sec
 */
object SpeedMapping {

    /** Supported ips bands, in ascending order. */
    val SUPPORTED_IPS: List<Int> = listOf(2, 3, 5, 6)

    /** All supported (ips, mmPerSec) pairs in ascending order. */
    val SUPPORTED_PAIRS: List<Pair<Int, Double>> = SUPPORTED_IPS.map { it to ipsToMmPerSec(it) }

    /** mm/sec value a given ips code maps to (1 ips = 25.4 mm/sec). */
    fun ipsToMmPerSec(ips: Int): Double = ips * 25.4

    /**
     * Snap an arbitrary mm/sec value to the closest supported ips
     * speed.
     */
    fun nearestIpsForMmPerSec(mmPerSec: Double): Int =
        SUPPORTED_IPS.minBy { abs(ipsToMmPerSec(it) - mmPerSec) }

    /**
     * Format a speed for display in the right unit. mm/sec is shown
     * as an integer when whole, otherwise to 2 decimal places; ips is
     * shown as its raw integer.
     */
    fun formatSpeed(ips: Int, unit: LengthUnit): String = when (unit) {
        // String.format uses the default locale, which LocaleHelper.wrap sets, so some languages
        // show "50,80".
        LengthUnit.Millimetre -> {
            val mm = ipsToMmPerSec(ips)
            // Whole values print as integers: 5 ips gives 127.0 and shows "127". 2 ips gives 50.8
            // and shows "50.80".
            if (mm % 1.0 == 0.0) mm.toInt().toString()
            else String.format("%.2f", mm)
        }
        // Inch mode shows the stored ips code as is, with no conversion.
        LengthUnit.Inch -> ips.toString()
    }

    /** Unit suffix string ("mm/sec" or "ips"). */
    fun speedUnit(unit: LengthUnit): String = when (unit) {
        // Must stay in step with formatSpeed, because formatWithUnit joins the two.
        LengthUnit.Millimetre -> "mm/sec"
        LengthUnit.Inch       -> "ips"
    }

    /** Value + suffix combined: "50.80 mm/sec" or "6 ips". */
    fun formatWithUnit(ips: Int, unit: LengthUnit): String =
        "${formatSpeed(ips, unit)} ${speedUnit(unit)}"
}
