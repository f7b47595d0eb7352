package com.obvenex.app.printer.translate

/**
 * Reference maths for auto-serial expansion.
 */
object SerialExpander {
    /** Expand one value: `prefix + zero-padded(current)` — e.g. (P-, 1, 4) → "P-0001". */
    fun expand(prefix: String, current: Int, padding: Int): String =
        prefix + current.toString().padStart(padding.coerceAtLeast(1), '0')

    /** Advance the counter once per printed copy, by `step` each. */
    fun advance(current: Int, copies: Int, step: Int): Int = current + copies * step
}
