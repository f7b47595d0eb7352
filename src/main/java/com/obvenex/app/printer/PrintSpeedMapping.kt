package com.obvenex.app.printer

/**
 * Maps the app's print speed (in mm/sec) to the SPEED command value
 * (inches/sec, 1–6) and back.
 */
object PrintSpeedMapping {
    /**
     * Conversion factor between mm/sec and inches/sec.
     */
    private const val MM_PER_INCH = 25.4f
    const val MIN_IPS = 1
    const val MAX_IPS = 6

    /** mm/sec → SPEED command value in inches/sec, clamped 1..6 (rounded). */
    fun mmSecToIps(mmSec: Float): Int =
        Math.round(mmSec / MM_PER_INCH).coerceIn(MIN_IPS, MAX_IPS)

    /** SPEED command value (inches/sec) → mm/sec. */
    fun ipsToMmSec(ips: Int): Float = ips.coerceIn(MIN_IPS, MAX_IPS) * MM_PER_INCH

    /** Round an mm/sec value to the nearest realizable SPEED value, as mm/sec. */
    fun snapToIps(mmSec: Float): Float = mmSecToIps(mmSec) * MM_PER_INCH
}
